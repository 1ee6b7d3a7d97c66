/*
 * Lists file kinds and maps each one to a fixed integer code from 0 to 10, in declaration order.
 * toInteger and fromInteger convert in the two directions.
 */
package com.valsaro.digits.messages.data.source;

public enum FileType {
    Image,
    Audio,
    Video,
    Txt,
    Pdf,
    Tiff,
    Zip,
    VCard,
    GeoLoc,
    MultipartMixed,
    other;

    /**
     * Example: VCard gives 7. Every constant has a case, so the trailing 0 is not reached for a
     * non-null value; passing null throws NullPointerException at the switch.
     */
    static public int toInteger(FileType value) {
        switch (value) {
            case Image:
                return 0;
            case Audio:
                return 1;
            case Video:
                return 2;
            case Txt:
                return 3;
            case Pdf:
                return 4;
            case Tiff:
                return 5;
            case Zip:
                return 6;
            case VCard:
                return 7;
            case GeoLoc:
                return 8;
            case MultipartMixed:
                return 9;
            case other:
                return 10;
        }
        return 0;
    }

    /**
     * Codes outside 0 to 10, such as 11 or -1, return null, so callers must handle a null result.
     */
    static public FileType fromInteger(int value) {
        switch (value) {
            case 0:
                return Image;
            case 1:
                return Audio;
            case 2:
                return Video;
            case 3:
                return Txt;
            case 4:
                return Pdf;
            case 5:
                return Tiff;
            case 6:
                return Zip;
            case 7:
                return VCard;
            case 8:
                return GeoLoc;
            case 9:
                return MultipartMixed;
            case 10:
                return other;
        }
        return null;
    }
}
