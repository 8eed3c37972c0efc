package unnamed;

/**
 * Marks the game's state machine; its methods are static, so it declares none.
 */
public interface Tickable {
}
