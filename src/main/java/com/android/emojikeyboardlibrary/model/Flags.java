/*
 * Holds the flag emoji as one constant array of strings. Each entry is built once, during class
 * initialization, by passing code points to the Utils helpers. A plain flag passes a single code
 * point, and a multi-code-point sequence passes an int array. The array runs in three stretches:
 * standalone and joined flags, then two-letter regional indicator pairs, then tag sequences.
 * Nothing here reads or changes DATA after it is built, so its length and index order are exactly
 * what the literal lists.
 */
package com.android.emojikeyboardlibrary.model;

import com.android.emojikeyboardlibrary.util.Utils;

/**
 * Has no instance state. Every entry is computed in the static initializer, so if any Utils call
 * throws for some code point, class initialization fails with ExceptionInInitializerError. After
 * that, each later access to DATA fails with NoClassDefFoundError instead of yielding a partial
 * array.
 */
public class Flags {

    /**
     * Hex and decimal literals are mixed: 0x1F3F3 is 127987 and 0x1F3F4 is 127988, so the joined
     * and tag entries start from the white and black flag characters. In the joined entries, 65039
     * is variation selector-16 and 8205 is the zero width joiner. Each regional letter is 127462
     * plus its A–Z index; for example, {127462, 127464} gives offsets 0 and 2, so A then C. Pairs
     * are sorted by first then second letter and only listed pairs exist, so inserting one shifts
     * every later index. Tag entries add 917504 to ASCII codes and end with 917631; for example,
     * 917607 − 917504 = 103, which is 'g'.
     */
    public static final String[] DATA = {
            Utils.fromUnicode(0x1F3C1), // chequered_flag
            Utils.fromUnicode(0x1F6A9), // triangular_flag_on_post
            Utils.fromUnicode(0x1F38C), // crossed_flags
            Utils.fromUnicode(0x1F3F4), // black_flag
            Utils.fromUnicode(0x1F3F3), // white_flag

            Utils.fromUnicodeSet(new int[]{127987, 65039, 8205, 127752}), // rainbow-flag
            Utils.fromUnicodeSet(new int[]{127987, 65039, 8205, 9895, 65039}), // transgender_flag
            Utils.fromUnicodeSet(new int[]{127988, 8205, 9760, 65039}), // pirate_flag
            /*********************************************************************************************
             * REGIONAL INDICATOR SYMBOL LETTER A - REGIONAL INDICATOR SYMBOL LETTER Z
             * First letter of flag - 127462 to 127487
             * Second letter of flag - 127462 to 127487
             *********************************************************************************************/
            Utils.fromUnicodeSet(new int[]{127462, 127464}),
            Utils.fromUnicodeSet(new int[]{127462, 127465}),
            Utils.fromUnicodeSet(new int[]{127462, 127466}),
            Utils.fromUnicodeSet(new int[]{127462, 127467}),
            Utils.fromUnicodeSet(new int[]{127462, 127468}),
            Utils.fromUnicodeSet(new int[]{127462, 127470}),
            Utils.fromUnicodeSet(new int[]{127462, 127473}),
            Utils.fromUnicodeSet(new int[]{127462, 127474}),
            Utils.fromUnicodeSet(new int[]{127462, 127476}),
            Utils.fromUnicodeSet(new int[]{127462, 127478}),
            Utils.fromUnicodeSet(new int[]{127462, 127479}),
            Utils.fromUnicodeSet(new int[]{127462, 127480}),
            Utils.fromUnicodeSet(new int[]{127462, 127481}),
            Utils.fromUnicodeSet(new int[]{127462, 127482}),
            Utils.fromUnicodeSet(new int[]{127462, 127484}),
            Utils.fromUnicodeSet(new int[]{127462, 127485}),
            Utils.fromUnicodeSet(new int[]{127462, 127487}),

            Utils.fromUnicodeSet(new int[]{127463, 127462}),
            Utils.fromUnicodeSet(new int[]{127463, 127463}),
            Utils.fromUnicodeSet(new int[]{127463, 127465}),
            Utils.fromUnicodeSet(new int[]{127463, 127466}),
            Utils.fromUnicodeSet(new int[]{127463, 127467}),
            Utils.fromUnicodeSet(new int[]{127463, 127468}),
            Utils.fromUnicodeSet(new int[]{127463, 127469}),
            Utils.fromUnicodeSet(new int[]{127463, 127470}),
            Utils.fromUnicodeSet(new int[]{127463, 127471}),
            Utils.fromUnicodeSet(new int[]{127463, 127473}),
            Utils.fromUnicodeSet(new int[]{127463, 127474}),
            Utils.fromUnicodeSet(new int[]{127463, 127475}),
            Utils.fromUnicodeSet(new int[]{127463, 127476}),
            Utils.fromUnicodeSet(new int[]{127463, 127478}),
            Utils.fromUnicodeSet(new int[]{127463, 127479}),
            Utils.fromUnicodeSet(new int[]{127463, 127480}),
            Utils.fromUnicodeSet(new int[]{127463, 127481}),
            Utils.fromUnicodeSet(new int[]{127463, 127483}),
            Utils.fromUnicodeSet(new int[]{127463, 127484}),
            Utils.fromUnicodeSet(new int[]{127463, 127486}),
            Utils.fromUnicodeSet(new int[]{127463, 127487}),

            Utils.fromUnicodeSet(new int[]{127464, 127462}),
            Utils.fromUnicodeSet(new int[]{127464, 127464}),
            Utils.fromUnicodeSet(new int[]{127464, 127465}),
            Utils.fromUnicodeSet(new int[]{127464, 127467}),
            Utils.fromUnicodeSet(new int[]{127464, 127468}),
            Utils.fromUnicodeSet(new int[]{127464, 127469}),
            Utils.fromUnicodeSet(new int[]{127464, 127470}),
            Utils.fromUnicodeSet(new int[]{127464, 127472}),
            Utils.fromUnicodeSet(new int[]{127464, 127473}),
            Utils.fromUnicodeSet(new int[]{127464, 127474}),
            Utils.fromUnicodeSet(new int[]{127464, 127475}),
            Utils.fromUnicodeSet(new int[]{127464, 127476}),
            Utils.fromUnicodeSet(new int[]{127464, 127477}),
            Utils.fromUnicodeSet(new int[]{127464, 127479}),
            Utils.fromUnicodeSet(new int[]{127464, 127482}),
            Utils.fromUnicodeSet(new int[]{127464, 127483}),
            Utils.fromUnicodeSet(new int[]{127464, 127484}),
            Utils.fromUnicodeSet(new int[]{127464, 127485}),
            Utils.fromUnicodeSet(new int[]{127464, 127486}),
            Utils.fromUnicodeSet(new int[]{127464, 127487}),

            Utils.fromUnicodeSet(new int[]{127465, 127466}),
            Utils.fromUnicodeSet(new int[]{127465, 127468}),
            Utils.fromUnicodeSet(new int[]{127465, 127471}),
            Utils.fromUnicodeSet(new int[]{127465, 127472}),
            Utils.fromUnicodeSet(new int[]{127465, 127474}),
            Utils.fromUnicodeSet(new int[]{127465, 127476}),
            Utils.fromUnicodeSet(new int[]{127465, 127487}),

            Utils.fromUnicodeSet(new int[]{127466, 127462}),
            Utils.fromUnicodeSet(new int[]{127466, 127464}),
            Utils.fromUnicodeSet(new int[]{127466, 127466}),
            Utils.fromUnicodeSet(new int[]{127466, 127468}),
            Utils.fromUnicodeSet(new int[]{127466, 127469}),
            Utils.fromUnicodeSet(new int[]{127466, 127479}),
            Utils.fromUnicodeSet(new int[]{127466, 127480}),
            Utils.fromUnicodeSet(new int[]{127466, 127481}),
            Utils.fromUnicodeSet(new int[]{127466, 127482}),

            Utils.fromUnicodeSet(new int[]{127467, 127470}),
            Utils.fromUnicodeSet(new int[]{127467, 127471}),
            Utils.fromUnicodeSet(new int[]{127467, 127472}),
            Utils.fromUnicodeSet(new int[]{127467, 127474}),
            Utils.fromUnicodeSet(new int[]{127467, 127476}),
            Utils.fromUnicodeSet(new int[]{127467, 127479}),

            Utils.fromUnicodeSet(new int[]{127468, 127462}),
            Utils.fromUnicodeSet(new int[]{127468, 127463}),
            Utils.fromUnicodeSet(new int[]{127468, 127465}),
            Utils.fromUnicodeSet(new int[]{127468, 127466}),
            Utils.fromUnicodeSet(new int[]{127468, 127467}),
            Utils.fromUnicodeSet(new int[]{127468, 127468}),
            Utils.fromUnicodeSet(new int[]{127468, 127469}),
            Utils.fromUnicodeSet(new int[]{127468, 127470}),
            Utils.fromUnicodeSet(new int[]{127468, 127473}),
            Utils.fromUnicodeSet(new int[]{127468, 127474}),
            Utils.fromUnicodeSet(new int[]{127468, 127475}),
            Utils.fromUnicodeSet(new int[]{127468, 127477}),
            Utils.fromUnicodeSet(new int[]{127468, 127478}),
            Utils.fromUnicodeSet(new int[]{127468, 127479}),
            Utils.fromUnicodeSet(new int[]{127468, 127480}),
            Utils.fromUnicodeSet(new int[]{127468, 127481}),
            Utils.fromUnicodeSet(new int[]{127468, 127482}),
            Utils.fromUnicodeSet(new int[]{127468, 127484}),
            Utils.fromUnicodeSet(new int[]{127468, 127486}),


            Utils.fromUnicodeSet(new int[]{127469, 127472}),
            Utils.fromUnicodeSet(new int[]{127469, 127474}),
            Utils.fromUnicodeSet(new int[]{127469, 127475}),
            Utils.fromUnicodeSet(new int[]{127469, 127479}),
            Utils.fromUnicodeSet(new int[]{127469, 127481}),
            Utils.fromUnicodeSet(new int[]{127469, 127482}),

            Utils.fromUnicodeSet(new int[]{127470, 127464}),
            Utils.fromUnicodeSet(new int[]{127470, 127465}),
            Utils.fromUnicodeSet(new int[]{127470, 127466}),
            Utils.fromUnicodeSet(new int[]{127470, 127473}),
            Utils.fromUnicodeSet(new int[]{127470, 127474}),
            Utils.fromUnicodeSet(new int[]{127470, 127475}),
            Utils.fromUnicodeSet(new int[]{127470, 127476}),
            Utils.fromUnicodeSet(new int[]{127470, 127478}),
            Utils.fromUnicodeSet(new int[]{127470, 127479}),
            Utils.fromUnicodeSet(new int[]{127470, 127480}),
            Utils.fromUnicodeSet(new int[]{127470, 127481}),

            Utils.fromUnicodeSet(new int[]{127471, 127466}),
            Utils.fromUnicodeSet(new int[]{127471, 127474}),
            Utils.fromUnicodeSet(new int[]{127471, 127476}),
            Utils.fromUnicodeSet(new int[]{127471, 127477}),

            Utils.fromUnicodeSet(new int[]{127472, 127466}),
            Utils.fromUnicodeSet(new int[]{127472, 127468}),
            Utils.fromUnicodeSet(new int[]{127472, 127469}),
            Utils.fromUnicodeSet(new int[]{127472, 127470}),
            Utils.fromUnicodeSet(new int[]{127472, 127474}),
            Utils.fromUnicodeSet(new int[]{127472, 127475}),
            Utils.fromUnicodeSet(new int[]{127472, 127477}),
            Utils.fromUnicodeSet(new int[]{127472, 127479}),
            Utils.fromUnicodeSet(new int[]{127472, 127484}),
            Utils.fromUnicodeSet(new int[]{127472, 127486}),
            Utils.fromUnicodeSet(new int[]{127472, 127487}),

            Utils.fromUnicodeSet(new int[]{127473, 127462}),
            Utils.fromUnicodeSet(new int[]{127473, 127463}),
            Utils.fromUnicodeSet(new int[]{127473, 127464}),
            Utils.fromUnicodeSet(new int[]{127473, 127470}),
            Utils.fromUnicodeSet(new int[]{127473, 127472}),
            Utils.fromUnicodeSet(new int[]{127473, 127479}),
            Utils.fromUnicodeSet(new int[]{127473, 127480}),
            Utils.fromUnicodeSet(new int[]{127473, 127481}),
            Utils.fromUnicodeSet(new int[]{127473, 127482}),
            Utils.fromUnicodeSet(new int[]{127473, 127483}),
            Utils.fromUnicodeSet(new int[]{127473, 127486}),


            Utils.fromUnicodeSet(new int[]{127474, 127462}),
            Utils.fromUnicodeSet(new int[]{127474, 127464}),
            Utils.fromUnicodeSet(new int[]{127474, 127465}),
            Utils.fromUnicodeSet(new int[]{127474, 127466}),
            Utils.fromUnicodeSet(new int[]{127474, 127467}),
            Utils.fromUnicodeSet(new int[]{127474, 127468}),
            Utils.fromUnicodeSet(new int[]{127474, 127469}),
            Utils.fromUnicodeSet(new int[]{127474, 127472}),
            Utils.fromUnicodeSet(new int[]{127474, 127473}),
            Utils.fromUnicodeSet(new int[]{127474, 127474}),
            Utils.fromUnicodeSet(new int[]{127474, 127475}),
            Utils.fromUnicodeSet(new int[]{127474, 127476}),
            Utils.fromUnicodeSet(new int[]{127474, 127477}),
            Utils.fromUnicodeSet(new int[]{127474, 127478}),
            Utils.fromUnicodeSet(new int[]{127474, 127479}),
            Utils.fromUnicodeSet(new int[]{127474, 127480}),
            Utils.fromUnicodeSet(new int[]{127474, 127481}),
            Utils.fromUnicodeSet(new int[]{127474, 127482}),
            Utils.fromUnicodeSet(new int[]{127474, 127483}),
            Utils.fromUnicodeSet(new int[]{127474, 127484}),
            Utils.fromUnicodeSet(new int[]{127474, 127485}),
            Utils.fromUnicodeSet(new int[]{127474, 127486}),
            Utils.fromUnicodeSet(new int[]{127474, 127487}),

            Utils.fromUnicodeSet(new int[]{127475, 127462}),
            Utils.fromUnicodeSet(new int[]{127475, 127464}),
            Utils.fromUnicodeSet(new int[]{127475, 127466}),
            Utils.fromUnicodeSet(new int[]{127475, 127467}),
            Utils.fromUnicodeSet(new int[]{127475, 127468}),
            Utils.fromUnicodeSet(new int[]{127475, 127470}),
            Utils.fromUnicodeSet(new int[]{127475, 127473}),
            Utils.fromUnicodeSet(new int[]{127475, 127476}),
            Utils.fromUnicodeSet(new int[]{127475, 127477}),
            Utils.fromUnicodeSet(new int[]{127475, 127479}),
            Utils.fromUnicodeSet(new int[]{127475, 127482}),
            Utils.fromUnicodeSet(new int[]{127475, 127487}),

            Utils.fromUnicodeSet(new int[]{127476, 127474}),

            Utils.fromUnicodeSet(new int[]{127477, 127462}),
            Utils.fromUnicodeSet(new int[]{127477, 127466}),
            Utils.fromUnicodeSet(new int[]{127477, 127467}),
            Utils.fromUnicodeSet(new int[]{127477, 127468}),
            Utils.fromUnicodeSet(new int[]{127477, 127469}),
            Utils.fromUnicodeSet(new int[]{127477, 127472}),
            Utils.fromUnicodeSet(new int[]{127477, 127473}),
            Utils.fromUnicodeSet(new int[]{127477, 127474}),
            Utils.fromUnicodeSet(new int[]{127477, 127475}),
            Utils.fromUnicodeSet(new int[]{127477, 127479}),
            Utils.fromUnicodeSet(new int[]{127477, 127480}),
            Utils.fromUnicodeSet(new int[]{127477, 127481}),
            Utils.fromUnicodeSet(new int[]{127477, 127484}),
            Utils.fromUnicodeSet(new int[]{127477, 127486}),

            Utils.fromUnicodeSet(new int[]{127478, 127462}),

            Utils.fromUnicodeSet(new int[]{127479, 127466}),
            Utils.fromUnicodeSet(new int[]{127479, 127476}),
            Utils.fromUnicodeSet(new int[]{127479, 127480}),
            Utils.fromUnicodeSet(new int[]{127479, 127482}),
            Utils.fromUnicodeSet(new int[]{127479, 127484}),

            Utils.fromUnicodeSet(new int[]{127480, 127462}),
            Utils.fromUnicodeSet(new int[]{127480, 127463}),
            Utils.fromUnicodeSet(new int[]{127480, 127464}),
            Utils.fromUnicodeSet(new int[]{127480, 127465}),
            Utils.fromUnicodeSet(new int[]{127480, 127466}),
            Utils.fromUnicodeSet(new int[]{127480, 127468}),
            Utils.fromUnicodeSet(new int[]{127480, 127469}),
            Utils.fromUnicodeSet(new int[]{127480, 127470}),
            Utils.fromUnicodeSet(new int[]{127480, 127471}),
            Utils.fromUnicodeSet(new int[]{127480, 127472}),
            Utils.fromUnicodeSet(new int[]{127480, 127473}),
            Utils.fromUnicodeSet(new int[]{127480, 127474}),
            Utils.fromUnicodeSet(new int[]{127480, 127475}),
            Utils.fromUnicodeSet(new int[]{127480, 127476}),
            Utils.fromUnicodeSet(new int[]{127480, 127479}),
            Utils.fromUnicodeSet(new int[]{127480, 127480}),
            Utils.fromUnicodeSet(new int[]{127480, 127481}),
            Utils.fromUnicodeSet(new int[]{127480, 127483}),
            Utils.fromUnicodeSet(new int[]{127480, 127485}),
            Utils.fromUnicodeSet(new int[]{127480, 127486}),
            Utils.fromUnicodeSet(new int[]{127480, 127487}),

            Utils.fromUnicodeSet(new int[]{127481, 127462}),
            Utils.fromUnicodeSet(new int[]{127481, 127464}),
            Utils.fromUnicodeSet(new int[]{127481, 127465}),
            Utils.fromUnicodeSet(new int[]{127481, 127467}),
            Utils.fromUnicodeSet(new int[]{127481, 127468}),
            Utils.fromUnicodeSet(new int[]{127481, 127469}),
            Utils.fromUnicodeSet(new int[]{127481, 127471}),
            Utils.fromUnicodeSet(new int[]{127481, 127472}),
            Utils.fromUnicodeSet(new int[]{127481, 127473}),
            Utils.fromUnicodeSet(new int[]{127481, 127474}),
            Utils.fromUnicodeSet(new int[]{127481, 127475}),
            Utils.fromUnicodeSet(new int[]{127481, 127476}),
            Utils.fromUnicodeSet(new int[]{127481, 127479}),
            Utils.fromUnicodeSet(new int[]{127481, 127481}),
            Utils.fromUnicodeSet(new int[]{127481, 127483}),
            Utils.fromUnicodeSet(new int[]{127481, 127484}),
            Utils.fromUnicodeSet(new int[]{127481, 127487}),

            Utils.fromUnicodeSet(new int[]{127482, 127462}),
            Utils.fromUnicodeSet(new int[]{127482, 127468}),
            Utils.fromUnicodeSet(new int[]{127482, 127474}),
            Utils.fromUnicodeSet(new int[]{127482, 127475}),
            Utils.fromUnicodeSet(new int[]{127482, 127480}),
            Utils.fromUnicodeSet(new int[]{127482, 127486}),
            Utils.fromUnicodeSet(new int[]{127482, 127487}),

            Utils.fromUnicodeSet(new int[]{127483, 127462}),
            Utils.fromUnicodeSet(new int[]{127483, 127464}),
            Utils.fromUnicodeSet(new int[]{127483, 127466}),
            Utils.fromUnicodeSet(new int[]{127483, 127468}),
            Utils.fromUnicodeSet(new int[]{127483, 127470}),
            Utils.fromUnicodeSet(new int[]{127483, 127475}),
            Utils.fromUnicodeSet(new int[]{127483, 127482}),

            Utils.fromUnicodeSet(new int[]{127484, 127467}),
            Utils.fromUnicodeSet(new int[]{127484, 127480}),

            Utils.fromUnicodeSet(new int[]{127485, 127472}),

            Utils.fromUnicodeSet(new int[]{127486, 127466}),
            Utils.fromUnicodeSet(new int[]{127486, 127481}),

            Utils.fromUnicodeSet(new int[]{127487, 127462}),
            Utils.fromUnicodeSet(new int[]{127487, 127474}),
            Utils.fromUnicodeSet(new int[]{127487, 127484}),
            /********************************************
             * Tag sequence flags
             **********************************************/

            Utils.fromUnicodeSet(new int[]{127988, 917607, 917602, 917605, 917614, 917607, 917631}), // england-flag
            Utils.fromUnicodeSet(new int[]{127988, 917607, 917602, 917619, 917603, 917620, 917631}), // scotland-flag
            Utils.fromUnicodeSet(new int[]{127988, 917607, 917602, 917623, 917612, 917619, 917631}), // wales-flag

    };
}
