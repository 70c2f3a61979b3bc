/*
 * Translates device key codes into the application's own negative codes and into the key value
 * that other code reads from mappedKey. processKey calls toInternalCode and then chooses
 * mappedKey: direction codes become Canvas game-action constants, three other codes become large
 * fixed values, and every other key keeps its raw value. Both results live in static fields, so
 * the most recent call wins across the whole application.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class KeyMapper {
    /**
     * The last key as the rest of the application sees it; only processKey writes it.
     */
    public static int mappedKey;
    private static int lastInternalCode;

    // Maps a device key code to the application's internal key code.
    public static int toInternalCode(int keyCode, Canvas canvas) {
        int result;
        // Numeric keys are checked before game actions, so KEY_NUM2 always yields -105, even on
        // devices that also report it as UP.
        switch (keyCode) {
            // Digits 0 to 9, then star and pound, map in that order to -103 through -114.
            case Canvas.KEY_NUM0:
                result = -103;
                break;
            case Canvas.KEY_NUM1:
                result = -104;
                break;
            case Canvas.KEY_NUM2:
                result = -105;
                break;
            case Canvas.KEY_NUM3:
                result = -106;
                break;
            case Canvas.KEY_NUM4:
                result = -107;
                break;
            case Canvas.KEY_NUM5:
                result = -108;
                break;
            case Canvas.KEY_NUM6:
                result = -109;
                break;
            case Canvas.KEY_NUM7:
                result = -110;
                break;
            case Canvas.KEY_NUM8:
                result = -111;
                break;
            case Canvas.KEY_NUM9:
                result = -112;
                break;
            case Canvas.KEY_STAR:
                result = -113;
                break;
            case Canvas.KEY_POUND:
                result = -114;
                break;
            // The listed codes pass through unchanged, and 432 is folded into 119.
            case 106:
                result = 106;
                break;
            case 118:
                result = 118;
                break;
            case 108:
                result = 108;
                break;
            case 119:
            case 432:
                result = 119;
                break;
            case 114:
                result = 114;
                break;
            case 97:
                result = 97;
                break;
            case 103:
                result = 103;
                break;
            case 100:
                result = 100;
                break;
            case 112:
                result = 112;
                break;
            default:
                // Only keys not matched above reach the game-action lookup.
                switch (canvas.getGameAction(keyCode)) {
                    case Canvas.UP:
                        result = -99;
                        break;
                    case Canvas.DOWN:
                        result = -100;
                        break;
                    case Canvas.LEFT:
                        result = -102;
                        break;
                    case Canvas.RIGHT:
                        result = -101;
                        break;
                    case Canvas.FIRE:
                        result = -115;
                        break;
                    default:
                        // Raw codes with no game action are grouped: -6, -21 and -202 give -116;
                        // -7, -22 and -203 give -117; -8 gives -119 and -11 gives -118. Any other
                        // code is returned unchanged.
                        switch (keyCode) {
                            case -8:
                                result = -119;
                                break;
                            case -21:
                            case -6:
                            case -202:
                                result = -116;
                                break;
                            case -22:
                            case -7:
                            case -203:
                                result = -117;
                                break;
                            case -11:
                                result = -118;
                                break;
                            default:
                                result = keyCode;
                                break;
                        }
                        break;
                }
                break;
        }
        return result;
    }

    public static void processKey(int key, Canvas canvas) {
        mappedKey = key;
        // mappedKey keeps the raw key unless the result is one of the seven cases below.
        lastInternalCode = toInternalCode(key, canvas);
        // For example, a FIRE press gives -115 and sets mappedKey to 1048572, while KEY_NUM5 gives
        // -108, which is not listed, so mappedKey stays 53.
        if (lastInternalCode == -116) {
            mappedKey = 1048571;
        } else if (lastInternalCode == -117) {
            mappedKey = 1048570;
        } else if (lastInternalCode == -99) {
            mappedKey = Canvas.UP;
        } else if (lastInternalCode == -102) {
            mappedKey = Canvas.LEFT;
        } else if (lastInternalCode == -101) {
            mappedKey = Canvas.RIGHT;
        } else if (lastInternalCode == -100) {
            mappedKey = Canvas.DOWN;
        } else if (lastInternalCode == -115) {
            mappedKey = 1048572;
        }
    }
}
