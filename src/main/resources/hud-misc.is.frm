# Frames of hud-misc.is: x y width height name.
0 0 14 14 dealer
14 0 14 14 hand
