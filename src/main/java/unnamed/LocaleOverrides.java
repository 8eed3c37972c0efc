package unnamed;

/**
 * Names of the operator menu item per locale (English, Spanish, French,
 * Italian, German); "" takes the Operator-Menu[-xx] application property.
 */
public final class LocaleOverrides {

    public static String[] overrides = {"", "", "", "", ""};
}
