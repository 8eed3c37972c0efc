# Frames of dealingcards.is: x y width height.
0 0 14 19
