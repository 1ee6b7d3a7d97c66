package com.android.emojikeyboardlibrary.model;

import com.android.emojikeyboardlibrary.util.Utils;

/**
 * Holder for the food and drink emoji. Unlike the flag table, every entry is a single code point,
 * with no joiner, selector or tag sequences. The array is built during class initialization, so a
 * failing Utils call shows up as ExceptionInInitializerError on first use of the class.
 */
public class FoodAndDrink {

    /**
     * Array order is the only order, and it is not code point order: mango 0x1F96D sits between
     * pineapple 0x1F34D and red apple 0x1F34E, so sorting would regroup the entries. Every value
     * except coffee is above 0xFFFF and cannot fit in a Java char, so it is passed as an int to
     * fromUnicode and needs two UTF-16 chars. Coffee, U+2615, lies in the Basic Multilingual Plane
     * and fits the char literal passed to fromChar, needing one. Code that measures these strings
     * should therefore count code points or compare whole strings, not assume a fixed char length.
     * The last entry has no trailing comma, so an entry appended after it must add one.
     */
    public static final String[] DATA = {
            Utils.fromUnicode(0x1F347), // grapes
            Utils.fromUnicode(0x1F348), // melon
            Utils.fromUnicode(0x1F349), // watermelon
            Utils.fromUnicode(0x1F34A), // tangerine
            Utils.fromUnicode(0x1F34B), // lemon
            Utils.fromUnicode(0x1F34C), // banana
            Utils.fromUnicode(0x1F34D), // pineapple
            Utils.fromUnicode(0x1F96D), // mango
            Utils.fromUnicode(0x1F34E), // red_apple
            Utils.fromUnicode(0x1F34F), // green_apple
            Utils.fromUnicode(0x1F350), // pear
            Utils.fromUnicode(0x1F351), // peach
            Utils.fromUnicode(0x1F352), // cherries
            Utils.fromUnicode(0x1F353), // strawberry
            Utils.fromUnicode(0x1F95D), // kiwi
            Utils.fromUnicode(0x1F345), // tomato
            Utils.fromUnicode(0x1F965), // coconut
            Utils.fromUnicode(0x1F951), // avocado
            Utils.fromUnicode(0x1F346), // eggplant
            Utils.fromUnicode(0x1F954), // potato
            Utils.fromUnicode(0x1F955), // carrot
            Utils.fromUnicode(0x1F33D), // corn
            Utils.fromUnicode(0x1F336), // hot_pepper
            Utils.fromUnicode(0x1F952), // cucumber
            Utils.fromUnicode(0x1F96C), // leafy_green
            Utils.fromUnicode(0x1F966), // broccoli
            Utils.fromUnicode(0x1F9C4), // garlic
            Utils.fromUnicode(0x1F9C5), // onion
            Utils.fromUnicode(0x1F344), // mushroom
            Utils.fromUnicode(0x1F95C), // peanuts
            Utils.fromUnicode(0x1F330), // chestnut
            Utils.fromUnicode(0x1F35E), // bread
            Utils.fromUnicode(0x1F950), // croissant
            Utils.fromUnicode(0x1F956), // french_bread
            Utils.fromUnicode(0x1F968), // pretzel
            Utils.fromUnicode(0x1F96F), // bagel
            Utils.fromUnicode(0x1F95E), // pancakes
            Utils.fromUnicode(0x1F9C7), // waffle
            Utils.fromUnicode(0x1F9C0), // cheese_wedge
            Utils.fromUnicode(0x1F356), // meat_on_bone
            Utils.fromUnicode(0x1F357), // poultry_leg
            Utils.fromUnicode(0x1F969), // cut_of_meat
            Utils.fromUnicode(0x1F953), // bacon
            Utils.fromUnicode(0x1F354), // hamburger
            Utils.fromUnicode(0x1F35F), // fries
            Utils.fromUnicode(0x1F355), // pizza
            Utils.fromUnicode(0x1F32D), // hotdog
            Utils.fromUnicode(0x1F96A), // sandwich
            Utils.fromUnicode(0x1F32E), // taco
            Utils.fromUnicode(0x1F32F), // burrito
            Utils.fromUnicode(0x1F959), // stuffed_flatbread
            Utils.fromUnicode(0x1F9C6), // falafel
            Utils.fromUnicode(0x1F95A), // egg
            Utils.fromUnicode(0x1F373), // cooking
            Utils.fromUnicode(0x1F958), // paella
            Utils.fromUnicode(0x1F372), // stew
            Utils.fromUnicode(0x1F963), // bowl_with_spoon
            Utils.fromUnicode(0x1F957), // salad
            Utils.fromUnicode(0x1F37F), // popcorn
            Utils.fromUnicode(0x1F9C8), // butter
            Utils.fromUnicode(0x1F9C2), // salt
            Utils.fromUnicode(0x1F96B), // canned_food
            Utils.fromUnicode(0x1F371), // bento
            Utils.fromUnicode(0x1F358), // rice_cracker
            Utils.fromUnicode(0x1F359), // rice_ball
            Utils.fromUnicode(0x1F35A), // rice
            Utils.fromUnicode(0x1F35B), // curry
            Utils.fromUnicode(0x1F35C), // ramen
            Utils.fromUnicode(0x1F35D), // spaghetti
            Utils.fromUnicode(0x1F360), // sweet_potato
            Utils.fromUnicode(0x1F362), // oden
            Utils.fromUnicode(0x1F363), // sushi
            Utils.fromUnicode(0x1F364), // fried_shrimp
            Utils.fromUnicode(0x1F365), // fish_cake
            Utils.fromUnicode(0x1F96E), // moon_cake
            Utils.fromUnicode(0x1F361), // dango
            Utils.fromUnicode(0x1F95F), // dumpling
            Utils.fromUnicode(0x1F960), // fortune_cookie
            Utils.fromUnicode(0x1F961), // takeout_box
            Utils.fromUnicode(0x1F980), // crab
            Utils.fromUnicode(0x1F99E), // lobster
            Utils.fromUnicode(0x1F990), // shrimp
            Utils.fromUnicode(0x1F991), // squid
            Utils.fromUnicode(0x1F9AA), // oyster
            Utils.fromUnicode(0x1F366), // icecream
            Utils.fromUnicode(0x1F367), // shaved_ice
            Utils.fromUnicode(0x1F368), // ice_cream
            Utils.fromUnicode(0x1F369), // doughnut
            Utils.fromUnicode(0x1F36A), // cookie
            Utils.fromUnicode(0x1F382), // birthday
            Utils.fromUnicode(0x1F370), // cake
            Utils.fromUnicode(0x1F9C1), // cupcake
            Utils.fromUnicode(0x1F967), // pie
            Utils.fromUnicode(0x1F36B), // chocolate_bar
            Utils.fromUnicode(0x1F36C), // candy
            Utils.fromUnicode(0x1F36D), // lollipop
            Utils.fromUnicode(0x1F36E), // custard
            Utils.fromUnicode(0x1F36F), // honey_pot
            Utils.fromUnicode(0x1F37C), // baby_bottle
            Utils.fromUnicode(0x1F95B), // glass_of_milk
            Utils.fromChar('\u2615'),   // coffee
            Utils.fromUnicode(0x1F375), // tea
            Utils.fromUnicode(0x1F376), // sake
            Utils.fromUnicode(0x1F37E), // champagne
            Utils.fromUnicode(0x1F377), // wine_glass
            Utils.fromUnicode(0x1F378), // cocktail
            Utils.fromUnicode(0x1F379), // tropical_drink
            Utils.fromUnicode(0x1F37A), // beer
            Utils.fromUnicode(0x1F37B), // beers
            Utils.fromUnicode(0x1F942), // clinking_glasses
            Utils.fromUnicode(0x1F943), // tumbler_glass
            Utils.fromUnicode(0x1F964), // cup_with_straw
            Utils.fromUnicode(0x1F9C3), // beverage_box
            Utils.fromUnicode(0x1F9C9), // mate
            Utils.fromUnicode(0x1F9CA), // ice_cube
            Utils.fromUnicode(0x1F962), // chopsticks
            Utils.fromUnicode(0x1F37D), // dinner_plate
            Utils.fromUnicode(0x1F374), // fork_and_knife
            Utils.fromUnicode(0x1F944), // spoon
            Utils.fromUnicode(0x1F52A), // hocho
            Utils.fromUnicode(0x1F3FA)  // amphora
    };
}
