/*
 * Holds groups of int values as the arrays attrs_first through attrs_thirtySixth, plus named
 * positions into them, so code reading one group's values in array order can pick an entry by name
 * instead of a bare index. The attr_ constants hold no values themselves; each value lives only in
 * its array at that position. There are no methods and no call order to follow. Each attr_
 * constant is a compile-time int, so Java copies it into the classes that use it, and renumbering
 * one reaches them only after they are recompiled.
 */
package resource.ids;

// Each attr_<group>_<n> is the index n into the matching attrs_<group> array.
public final class StyleableResources
{
	/**
	 * Worked example: attr_fourth_5 is 5, so attrs_fourth[attr_fourth_5] reads the sixth entry,
	 * 2130903125. The constants of different groups are interleaved and their order has no effect,
	 * so find a group's members by name rather than by position in the class.
	 */
	public static final int attr_fourth_5 =5;
	/**
	 * attr_fifth_40 selects 2130903933, the second-to-last of the 42 entries in attrs_fifth. The
	 * highest valid index there is 41, and any larger n would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int attr_fifth_40 =40;
	public static final int attr_twelfth_7 =7;
	public static final int attr_thirtieth_4 =4;
	public static final int attr_thirtyFifth_2 =2;
	/**
	 * attrs_thirtyFifth[54] is 2130903763. Indices 55 and 56 have no constant, so the numbering
	 * for this group jumps from 54 to 57.
	 */
	public static final int attr_thirtyFifth_54 =54;
	public static final int attr_fourth_6 =6;
	public static final int attr_fifth_41 =41;
	public static final int attr_twelfth_8 =8;
	public static final int attr_twentieth_0 =0;
	public static final int attr_thirtieth_5 =5;
	public static final int attr_thirtyFifth_3 =3;
	/**
	 * attr_thirtyFifth_57 selects 2130903845. The two skipped positions before it, 55 and 56, hold
	 * 2130903801 and 2130903804 and can only be reached by a literal index.
	 */
	public static final int attr_thirtyFifth_57 =57;
	public static final int attr_fourth_7 =7;
	public static final int attr_twelfth_9 =9;
	public static final int attr_twentieth_1 =1;
	public static final int attr_thirtieth_6 =6;
	public static final int attr_thirtyFifth_4 =4;
	public static final int attr_thirtyFifth_58 =58;
	public static final int attr_fourth_8 =8;
	/**
	 * attrs_sixth has seven entries, and attr_sixth_0 to attr_sixth_6 name every one of them,
	 * starting here with 2130903183.
	 */
	public static final int attr_sixth_0 =0;
	public static final int attr_twelfth_10 =10;
	public static final int attr_twentieth_2 =2;
	public static final int attr_thirtieth_7 =7;
	public static final int attr_thirtyFifth_5 =5;
	public static final int attr_thirtyFifth_59 =59;
	public static final int attr_fourth_9 =9;
	public static final int attr_sixth_1 =1;
	public static final int attr_twelfth_11 =11;
	public static final int attr_twentieth_3 =3;
	public static final int attr_thirtyFifth_6 =6;
	public static final int attr_thirtyFifth_60 =60;
	public static final int attr_fourth_10 =10;
	public static final int attr_sixth_2 =2;
	public static final int attr_twelfth_12 =12;
	public static final int attr_twentieth_4 =4;
	/**
	 * attrs_thirtyFirst has a single element, so 0 is its only valid index. Its value, 2130904011,
	 * also sits at index 1 of attrs_twentyFirst and attrs_twentySecond.
	 */
	public static final int attr_thirtyFirst_0 =0;
	public static final int attr_thirtyFifth_7 =7;
	public static final int attr_thirtyFifth_61 =61;
	public static final int attr_fourth_11 =11;
	public static final int attr_sixth_3 =3;
	/**
	 * The twelfth group's numbering jumps from 12 to 15. attrs_twelfth[13] and [14] hold
	 * 2130903801 and 2130903804 and have no named constant, while attr_twelfth_15 reads
	 * 2130903813.
	 */
	public static final int attr_twelfth_15 =15;
	public static final int attr_twentieth_5 =5;
	public static final int attr_thirtyFifth_8 =8;
	public static final int attr_thirtyFifth_62 =62;
	public static final int attr_fourth_12 =12;
	public static final int attr_sixth_4 =4;
	public static final int attr_twelfth_16 =16;
	public static final int attr_twentieth_6 =6;
	/**
	 * attrs_thirtySecond has 26 entries, and 0 through 25 are all named. Its values rise by one
	 * from 2130903877 up to index 22 (2130903899). The next value is 2130903901, so from index 23
	 * onward the value is the index plus 2130903878, not 2130903877.
	 */
	public static final int attr_thirtySecond_0 =0;
	public static final int attr_thirtyFifth_9 =9;
	public static final int attr_thirtyFifth_63 =63;
	public static final int attr_fourth_13 =13;
	public static final int attr_sixth_5 =5;
	public static final int attr_twentieth_7 =7;
	public static final int attr_thirtySecond_1 =1;
	public static final int attr_thirtyFifth_10 =10;
	public static final int attr_thirtyFifth_64 =64;
	public static final int attr_fourth_14 =14;
	public static final int attr_sixth_6 =6;
	/**
	 * attrs_thirteenth holds one value, 2130903121, which is also attrs_eleventh[0]. The two
	 * arrays are separate objects, so editing one does not change the other.
	 */
	public static final int attr_thirteenth_0 =0;
	public static final int attr_twentieth_8 =8;
	public static final int attr_thirtySecond_2 =2;
	public static final int attr_thirtyFifth_11 =11;
	public static final int attr_fourth_15 =15;
	public static final int attr_twentieth_9 =9;
	public static final int attr_thirtySecond_3 =3;
	public static final int attr_thirtyFifth_12 =12;
	/**
	 * attr_thirtySixth_0 to _2 cover all three entries of attrs_thirtySixth. Index 0 holds
	 * 16842804, which is also index 0 of attrs_fifth and attrs_twentyFifth.
	 */
	public static final int attr_thirtySixth_0 =0;
	public static final int attr_fourth_16 =16;
	public static final int attr_seventh_0 =0;
	public static final int attr_fourteenth_0 =0;
	public static final int attr_thirtySecond_4 =4;
	public static final int attr_thirtyFifth_13 =13;
	public static final int attr_thirtySixth_1 =1;
	public static final int attr_seventh_1 =1;
	public static final int attr_fourteenth_1 =1;
	/**
	 * attrs_twentyFirst and attrs_twentySecond hold the same two values in the same order. Because
	 * of that, attr_twentyFirst_n and attr_twentySecond_n read equal values today, but only for as
	 * long as both arrays are kept alike.
	 */
	public static final int attr_twentyFirst_0 =0;
	public static final int attr_thirtySecond_5 =5;
	public static final int attr_thirtyFifth_14 =14;
	public static final int attr_thirtySixth_2 =2;
	public static final int attr_fifth_0 =0;
	public static final int attr_twentyFirst_1 =1;
	public static final int attr_thirtySecond_6 =6;
	public static final int attr_thirtyFifth_15 =15;
	public static final int attr_fifth_1 =1;
	public static final int attr_eighth_0 =0;
	public static final int attr_fifteenth_0 =0;
	public static final int attr_thirtySecond_7 =7;
	public static final int attr_thirtyFifth_16 =16;
	public static final int attr_fifth_2 =2;
	public static final int attr_eighth_1 =1;
	public static final int attr_fifteenth_1 =1;
	public static final int attr_twentySecond_0 =0;
	public static final int attr_thirtySecond_8 =8;
	public static final int attr_thirtyFifth_17 =17;
	public static final int attr_fifth_3 =3;
	public static final int attr_eighth_2 =2;
	public static final int attr_fifteenth_2 =2;
	public static final int attr_twentySecond_1 =1;
	public static final int attr_thirtySecond_9 =9;
	public static final int attr_thirtyFifth_18 =18;
	public static final int attr_fifth_4 =4;
	public static final int attr_thirtySecond_10 =10;
	public static final int attr_thirtyFifth_19 =19;
	public static final int attr_fifth_5 =5;
	public static final int attr_ninth_0 =0;
	public static final int attr_sixteenth_0 =0;
	public static final int attr_twentyThird_0 =0;
	public static final int attr_thirtySecond_11 =11;
	public static final int attr_thirtyFifth_20 =20;
	public static final int attr_fifth_6 =6;
	public static final int attr_ninth_1 =1;
	public static final int attr_twentyThird_1 =1;
	public static final int attr_thirtySecond_12 =12;
	public static final int attr_thirtyFifth_21 =21;
	public static final int attr_fifth_7 =7;
	public static final int attr_ninth_2 =2;
	public static final int attr_seventeenth_0 =0;
	public static final int attr_thirtySecond_13 =13;
	public static final int attr_thirtyFifth_22 =22;
	public static final int attr_fifth_8 =8;
	public static final int attr_ninth_3 =3;
	public static final int attr_seventeenth_1 =1;
	/**
	 * attrs_twentyFourth and attrs_twentyFifth differ only at index 0. Index 1 (16844159) and
	 * index 2 (2130903611) match in both groups.
	 */
	public static final int attr_twentyFourth_0 =0;
	public static final int attr_thirtySecond_14 =14;
	public static final int attr_thirtyFifth_23 =23;
	public static final int attr_fifth_9 =9;
	public static final int attr_ninth_4 =4;
	public static final int attr_seventeenth_2 =2;
	public static final int attr_twentyFourth_1 =1;
	public static final int attr_thirtySecond_15 =15;
	public static final int attr_thirtyFifth_24 =24;
	public static final int attr_fifth_10 =10;
	public static final int attr_ninth_5 =5;
	public static final int attr_seventeenth_3 =3;
	public static final int attr_twentyFourth_2 =2;
	public static final int attr_thirtySecond_16 =16;
	public static final int attr_thirtyFifth_25 =25;
	public static final int attr_fifth_11 =11;
	public static final int attr_ninth_6 =6;
	public static final int attr_seventeenth_4 =4;
	public static final int attr_thirtySecond_17 =17;
	public static final int attr_thirtyFifth_26 =26;
	public static final int attr_fifth_12 =12;
	public static final int attr_ninth_7 =7;
	public static final int attr_seventeenth_5 =5;
	public static final int attr_twentyFifth_0 =0;
	public static final int attr_thirtySecond_18 =18;
	public static final int attr_thirtyFifth_27 =27;
	public static final int attr_fifth_13 =13;
	public static final int attr_ninth_8 =8;
	public static final int attr_seventeenth_6 =6;
	public static final int attr_twentyFifth_1 =1;
	public static final int attr_thirtySecond_19 =19;
	public static final int attr_thirtyFifth_28 =28;
	/**
	 * attr_first_0 to attr_first_7 name all eight entries of attrs_first. attr_first_7 is the last
	 * one, 2130903857.
	 */
	public static final int attr_first_0 =0;
	public static final int attr_fifth_14 =14;
	public static final int attr_ninth_9 =9;
	public static final int attr_seventeenth_7 =7;
	public static final int attr_twentyFifth_2 =2;
	public static final int attr_thirtySecond_20 =20;
	public static final int attr_thirtyFifth_29 =29;
	public static final int attr_first_1 =1;
	public static final int attr_fifth_15 =15;
	public static final int attr_ninth_10 =10;
	public static final int attr_seventeenth_8 =8;
	public static final int attr_thirtySecond_21 =21;
	public static final int attr_thirtyFifth_30 =30;
	public static final int attr_first_2 =2;
	public static final int attr_fifth_16 =16;
	public static final int attr_ninth_11 =11;
	public static final int attr_seventeenth_9 =9;
	public static final int attr_twentySixth_0 =0;
	public static final int attr_thirtySecond_22 =22;
	public static final int attr_thirtyFifth_31 =31;
	public static final int attr_first_3 =3;
	public static final int attr_fifth_17 =17;
	public static final int attr_ninth_12 =12;
	public static final int attr_seventeenth_10 =10;
	public static final int attr_twentySixth_1 =1;
	public static final int attr_thirtySecond_23 =23;
	public static final int attr_thirtyFifth_32 =32;
	public static final int attr_first_4 =4;
	public static final int attr_fifth_18 =18;
	public static final int attr_ninth_13 =13;
	public static final int attr_seventeenth_11 =11;
	public static final int attr_twentySixth_2 =2;
	public static final int attr_thirtySecond_24 =24;
	public static final int attr_thirtyFifth_33 =33;
	public static final int attr_first_5 =5;
	public static final int attr_fifth_19 =19;
	public static final int attr_ninth_14 =14;
	public static final int attr_seventeenth_12 =12;
	public static final int attr_thirtySecond_25 =25;
	public static final int attr_thirtyFifth_34 =34;
	public static final int attr_first_6 =6;
	public static final int attr_fifth_20 =20;
	public static final int attr_ninth_15 =15;
	public static final int attr_seventeenth_13 =13;
	public static final int attr_twentySeventh_0 =0;
	public static final int attr_thirtyFifth_35 =35;
	public static final int attr_first_7 =7;
	public static final int attr_fifth_21 =21;
	public static final int attr_ninth_16 =16;
	public static final int attr_seventeenth_14 =14;
	/**
	 * attrs_thirtyThird has 16 entries, but only 0 to 10, 12 and 14 are named here.
	 */
	public static final int attr_thirtyThird_0 =0;
	public static final int attr_thirtyFifth_36 =36;
	public static final int attr_fifth_22 =22;
	public static final int attr_ninth_17 =17;
	public static final int attr_seventeenth_15 =15;
	public static final int attr_twentyEighth_0 =0;
	public static final int attr_thirtyThird_1 =1;
	public static final int attr_thirtyFifth_37 =37;
	public static final int attr_second_0 =0;
	public static final int attr_fifth_23 =23;
	public static final int attr_ninth_18 =18;
	public static final int attr_seventeenth_16 =16;
	public static final int attr_thirtyThird_2 =2;
	public static final int attr_thirtyFifth_38 =38;
	public static final int attr_second_1 =1;
	public static final int attr_fifth_24 =24;
	public static final int attr_ninth_19 =19;
	/**
	 * The seventeenth group's numbering jumps from 16 to 19. Indices 17 and 18 hold 2130903801 and
	 * 2130903804 and are unnamed, so attr_seventeenth_19 reads 2130903859 and attr_seventeenth_20,
	 * the last index, reads 2130903860.
	 */
	public static final int attr_seventeenth_19 =19;
	public static final int attr_twentyNinth_0 =0;
	public static final int attr_thirtyThird_3 =3;
	public static final int attr_thirtyFifth_39 =39;
	public static final int attr_fifth_25 =25;
	public static final int attr_seventeenth_20 =20;
	public static final int attr_twentyNinth_1 =1;
	public static final int attr_thirtyThird_4 =4;
	public static final int attr_thirtyFifth_40 =40;
	public static final int attr_third_0 =0;
	public static final int attr_fifth_26 =26;
	public static final int attr_tenth_0 =0;
	public static final int attr_twentyNinth_2 =2;
	public static final int attr_thirtyThird_5 =5;
	public static final int attr_thirtyFifth_41 =41;
	public static final int attr_third_1 =1;
	public static final int attr_fifth_27 =27;
	public static final int attr_tenth_1 =1;
	public static final int attr_eighteenth_0 =0;
	public static final int attr_twentyNinth_3 =3;
	public static final int attr_thirtyThird_6 =6;
	public static final int attr_thirtyFifth_42 =42;
	public static final int attr_third_2 =2;
	public static final int attr_fifth_28 =28;
	public static final int attr_eighteenth_1 =1;
	public static final int attr_twentyNinth_4 =4;
	public static final int attr_thirtyThird_7 =7;
	public static final int attr_thirtyFifth_43 =43;
	public static final int attr_third_3 =3;
	public static final int attr_fifth_29 =29;
	public static final int attr_eleventh_0 =0;
	public static final int attr_eighteenth_2 =2;
	public static final int attr_twentyNinth_5 =5;
	public static final int attr_thirtyThird_8 =8;
	public static final int attr_thirtyFifth_44 =44;
	public static final int attr_third_4 =4;
	public static final int attr_fifth_30 =30;
	public static final int attr_eleventh_1 =1;
	public static final int attr_twentyNinth_6 =6;
	public static final int attr_thirtyThird_9 =9;
	public static final int attr_thirtyFifth_45 =45;
	public static final int attr_third_5 =5;
	public static final int attr_fifth_31 =31;
	/**
	 * The nineteenth group starts at 1 because index 0 (16843277) has no constant. Index 5
	 * (2130903716) is also unnamed, which is why attr_nineteenth_4 is followed by
	 * attr_nineteenth_6.
	 */
	public static final int attr_nineteenth_1 =1;
	public static final int attr_twentyNinth_7 =7;
	public static final int attr_thirtyThird_10 =10;
	public static final int attr_thirtyFifth_46 =46;
	public static final int attr_third_6 =6;
	public static final int attr_fifth_32 =32;
	public static final int attr_twelfth_0 =0;
	public static final int attr_nineteenth_2 =2;
	public static final int attr_twentyNinth_8 =8;
	/**
	 * attr_thirtyThird_12 reads 2130903430 and attr_thirtyThird_14 reads 2130903908. Indices 11,
	 * 13 and 15 (16844165, 2130903439 and 2130903936) have no name.
	 */
	public static final int attr_thirtyThird_12 =12;
	public static final int attr_thirtyFifth_47 =47;
	public static final int attr_fifth_33 =33;
	public static final int attr_twelfth_1 =1;
	public static final int attr_nineteenth_3 =3;
	public static final int attr_twentyNinth_9 =9;
	public static final int attr_thirtyThird_14 =14;
	public static final int attr_thirtyFifth_48 =48;
	/**
	 * attrs_fourth has 18 entries. Constants exist for 0 through 16 only, so the last entry,
	 * 2130903804 at index 17, is unnamed.
	 */
	public static final int attr_fourth_0 =0;
	public static final int attr_fifth_34 =34;
	public static final int attr_twelfth_2 =2;
	public static final int attr_nineteenth_4 =4;
	public static final int attr_thirtyFifth_49 =49;
	public static final int attr_fourth_1 =1;
	public static final int attr_fifth_35 =35;
	public static final int attr_twelfth_3 =3;
	public static final int attr_nineteenth_6 =6;
	public static final int attr_thirtieth_0 =0;
	public static final int attr_thirtyFourth_0 =0;
	public static final int attr_thirtyFifth_50 =50;
	public static final int attr_fourth_2 =2;
	public static final int attr_fifth_36 =36;
	public static final int attr_twelfth_4 =4;
	public static final int attr_nineteenth_7 =7;
	public static final int attr_thirtieth_1 =1;
	public static final int attr_thirtyFifth_51 =51;
	public static final int attr_fourth_3 =3;
	public static final int attr_fifth_37 =37;
	public static final int attr_twelfth_5 =5;
	public static final int attr_nineteenth_8 =8;
	public static final int attr_thirtieth_2 =2;
	public static final int attr_thirtyFifth_0 =0;
	public static final int attr_thirtyFifth_52 =52;
	public static final int attr_fourth_4 =4;
	/**
	 * attr_fifth_39 reads 2130903813. Index 38 (2130903804) has no constant, so this group goes
	 * from 37 straight to 39.
	 */
	public static final int attr_fifth_39 =39;
	public static final int attr_twelfth_6 =6;
	public static final int attr_nineteenth_9 =9;
	public static final int attr_thirtieth_3 =3;
	public static final int attr_thirtyFifth_1 =1;
	public static final int attr_thirtyFifth_53 =53;
	/**
	 * Every array in this class lists its values in ascending order. Inserting or removing a value
	 * shifts every later entry, so each attr_ constant for those entries would then point at a
	 * different value unless its number is changed to match.
	 */
	public static final int[] attrs_first ={
		16842964
		, 16843919
		, 16844096
		, 2130903356
		, 2130903377
		, 2130903608
		, 2130903609
		, 2130903857
		};
	public static final int[] attrs_second ={
		2130903605
		, 2130903606
		};
	public static final int[] attrs_third ={
		2130903104
		, 2130903114
		, 2130903116
		, 2130903472
		, 2130903666
		, 2130903718
		, 2130904014
		};
	/**
	 * The first two entries are 16843039 and 16843840. The value 16843039 also appears at index 4
	 * of attrs_fifth, index 0 of attrs_thirtieth and index 2 of attrs_thirtyFifth, so one value
	 * can sit at different indices in different groups.
	 */
	public static final int[] attrs_fourth ={
		16843039
		, 16843840
		, 2130903112
		, 2130903123
		, 2130903124
		, 2130903125
		, 2130903126
		, 2130903127
		, 2130903129
		, 2130903130
		, 2130903131
		, 2130903452
		, 2130903729
		, 2130903731
		, 2130903732
		, 2130903735
		, 2130903801
		, 2130903804
		};
	/**
	 * This is the second-longest array, with 42 entries at indices 0 to 41. Its constants cover
	 * every index except 38.
	 */
	public static final int[] attrs_fifth ={
		16842804
		, 16842901
		, 16842904
		, 16842923
		, 16843039
		, 16843087
		, 16843237
		, 2130903184
		, 2130903185
		, 2130903188
		, 2130903189
		, 2130903191
		, 2130903192
		, 2130903193
		, 2130903195
		, 2130903196
		, 2130903197
		, 2130903198
		, 2130903199
		, 2130903200
		, 2130903201
		, 2130903206
		, 2130903207
		, 2130903208
		, 2130903210
		, 2130903220
		, 2130903221
		, 2130903222
		, 2130903223
		, 2130903224
		, 2130903225
		, 2130903226
		, 2130903368
		, 2130903463
		, 2130903475
		, 2130903479
		, 2130903782
		, 2130903801
		, 2130903804
		, 2130903813
		, 2130903933
		, 2130903937
		};
	public static final int[] attrs_sixth ={
		2130903183
		, 2130903202
		, 2130903203
		, 2130903204
		, 2130903799
		, 2130903819
		, 2130903820
		};
	public static final int[] attrs_seventh ={
		2130903216
		, 2130903219
		};
	public static final int[] attrs_eighth ={
		2130903217
		, 2130903658
		, 2130903800
		};
	public static final int[] attrs_ninth ={
		2130903231
		, 2130903232
		, 2130903279
		, 2130903379
		, 2130903380
		, 2130903381
		, 2130903382
		, 2130903383
		, 2130903384
		, 2130903385
		, 2130903388
		, 2130903447
		, 2130903670
		, 2130903787
		, 2130903789
		, 2130903858
		, 2130903958
		, 2130903960
		, 2130903961
		, 2130903972
		};
	public static final int[] attrs_tenth ={
		2130903541
		, 2130903542
		};
	public static final int[] attrs_eleventh ={
		2130903121
		, 2130903122
		};
	/**
	 * attrs_twelfth has 17 entries. Its index 0, 16842766, is also index 0 of attrs_thirtyFifth,
	 * and its final index 16 holds 2130904010.
	 */
	public static final int[] attrs_twelfth ={
		16842766
		, 2130903112
		, 2130903113
		, 2130903132
		, 2130903356
		, 2130903368
		, 2130903394
		, 2130903395
		, 2130903463
		, 2130903473
		, 2130903668
		, 2130903765
		, 2130903782
		, 2130903801
		, 2130903804
		, 2130903813
		, 2130904010
		};
	/**
	 * This single-entry array repeats attrs_eleventh[0]; attr_thirteenth_0 and attr_eleventh_0 are
	 * both 0 and read the same value.
	 */
	public static final int[] attrs_thirteenth ={
		2130903121
		};
	public static final int[] attrs_fourteenth ={
		2130903514
		, 2130903613
		};
	public static final int[] attrs_fifteenth ={
		16843017
		, 16843264
		, 2130903448
		};
	public static final int[] attrs_sixteenth ={
		16843296
		};
	/**
	 * attrs_seventeenth has 21 entries. Indices 1 to 4 hold the same four values as indices 0 to 3
	 * of attrs_twentieth, so the same value sits one position further along here.
	 */
	public static final int[] attrs_seventeenth ={
		16842964
		, 16843191
		, 16843192
		, 16843193
		, 16843194
		, 16843237
		, 2130903112
		, 2130903113
		, 2130903288
		, 2130903356
		, 2130903474
		, 2130903476
		, 2130903477
		, 2130903478
		, 2130903480
		, 2130903481
		, 2130903782
		, 2130903801
		, 2130903804
		, 2130903859
		, 2130903860
		};
	public static final int[] attrs_eighteenth ={
		2130903182
		, 2130903799
		, 2130903820
		};
	/**
	 * Ten entries; attr_nineteenth_1 to _9 name every index except 5.
	 */
	public static final int[] attrs_nineteenth ={
		16843277
		, 2130903312
		, 2130903313
		, 2130903314
		, 2130903315
		, 2130903716
		, 2130903772
		, 2130904040
		, 2130904041
		, 2130904042
		};
	public static final int[] attrs_twentieth ={
		16843191
		, 16843192
		, 16843193
		, 16843194
		, 2130903498
		, 2130903507
		, 2130903508
		, 2130903515
		, 2130903516
		, 2130903520
		};
	public static final int[] attrs_twentyFirst ={
		2130903162
		, 2130904011
		};
	public static final int[] attrs_twentySecond ={
		2130903162
		, 2130904011
		};
	/**
	 * The pair 2130903801, 2130903804 also appears next to each other in attrs_fourth,
	 * attrs_fifth, attrs_twelfth, attrs_seventeenth and attrs_thirtyFifth. Here it is the only
	 * pair with a named constant for each of its two indices.
	 */
	public static final int[] attrs_twentyThird ={
		2130903801
		, 2130903804
		};
	public static final int[] attrs_twentyFourth ={
		16843958
		, 16844159
		, 2130903611
		};
	public static final int[] attrs_twentyFifth ={
		16842804
		, 16844159
		, 2130903611
		};
	public static final int[] attrs_twentySixth ={
		2130903711
		, 2130903864
		, 2130903959
		};
	public static final int[] attrs_twentySeventh ={
		2130903658
		};
	public static final int[] attrs_twentyEighth ={
		2130903128
		};
	/**
	 * attrs_twentyNinth has ten entries, and attr_twentyNinth_0 to _9 name each one. The values
	 * rise by one except that 2130903288 is not among them, so index 5 holds 2130903289.
	 */
	public static final int[] attrs_twentyNinth ={
		2130903283
		, 2130903284
		, 2130903285
		, 2130903286
		, 2130903287
		, 2130903289
		, 2130903290
		, 2130903291
		, 2130903292
		, 2130903293
		};
	public static final int[] attrs_thirtieth ={
		16843039
		, 2130903074
		, 2130903089
		, 2130903109
		, 2130903112
		, 2130903113
		, 2130903356
		, 2130903664
		};
	public static final int[] attrs_thirtyFirst ={
		2130904011
		};
	public static final int[] attrs_thirtySecond ={
		2130903877
		, 2130903878
		, 2130903879
		, 2130903880
		, 2130903881
		, 2130903882
		, 2130903883
		, 2130903884
		, 2130903885
		, 2130903886
		, 2130903887
		, 2130903888
		, 2130903889
		, 2130903890
		, 2130903891
		, 2130903892
		, 2130903893
		, 2130903894
		, 2130903895
		, 2130903896
		, 2130903897
		, 2130903898
		, 2130903899
		, 2130903901
		, 2130903902
		, 2130903903
		};
	/**
	 * The first twelve entries are all below the later 2130903... values, and ascending order
	 * places them first. attr_thirtyThird_10 reads 16843692.
	 */
	public static final int[] attrs_thirtyThird ={
		16842901
		, 16842902
		, 16842903
		, 16842904
		, 16842906
		, 16842907
		, 16843105
		, 16843106
		, 16843107
		, 16843108
		, 16843692
		, 16844165
		, 2130903430
		, 2130903439
		, 2130903908
		, 2130903936
		};
	public static final int[] attrs_thirtyFourth ={
		2130903934
		};
	/**
	 * This is the longest array, with 65 entries at indices 0 to 64; every index except 55 and 56
	 * has an attr_thirtyFifth_ constant. Example: attr_thirtyFifth_64 is 64 and reads the last
	 * entry, 2130903871.
	 */
	public static final int[] attrs_thirtyFifth ={
		16842766
		, 16842906
		, 16843039
		, 16843071
		, 16843088
		, 2130903138
		, 2130903139
		, 2130903140
		, 2130903141
		, 2130903142
		, 2130903143
		, 2130903144
		, 2130903145
		, 2130903146
		, 2130903147
		, 2130903148
		, 2130903294
		, 2130903295
		, 2130903296
		, 2130903297
		, 2130903298
		, 2130903299
		, 2130903360
		, 2130903361
		, 2130903362
		, 2130903363
		, 2130903364
		, 2130903365
		, 2130903369
		, 2130903370
		, 2130903371
		, 2130903372
		, 2130903373
		, 2130903374
		, 2130903375
		, 2130903378
		, 2130903458
		, 2130903459
		, 2130903460
		, 2130903461
		, 2130903466
		, 2130903467
		, 2130903468
		, 2130903469
		, 2130903740
		, 2130903741
		, 2130903742
		, 2130903743
		, 2130903744
		, 2130903753
		, 2130903754
		, 2130903755
		, 2130903761
		, 2130903762
		, 2130903763
		, 2130903801
		, 2130903804
		, 2130903845
		, 2130903846
		, 2130903847
		, 2130903848
		, 2130903849
		, 2130903869
		, 2130903870
		, 2130903871
		};
	/**
	 * Three entries; index 0, 16842804, matches index 0 of attrs_fifth and attrs_twentyFifth,
	 * while indices 1 and 2 appear only here.
	 */
	public static final int[] attrs_thirtySixth ={
		16842804
		, 2130903366
		, 2130903367
		};

}
