/*
 * Holds thirty-five constant int arrays, each paired with int constants that name positions inside
 * it, so code that reads a value for one entry can find its slot by name rather than by a bare
 * literal. Each ATTRS_n_INDEX_k constant equals k, so ATTRS_n[ATTRS_n_INDEX_k] is the k-th element
 * of ATTRS_n. Every array lists its values in strictly ascending order, and the index constants
 * follow that order. No method or shared state links the groups, so each array and its constants
 * stand alone.
 */
package app.resources.ids;

/**
 * Styleable attribute arrays, each followed by the indices of its entries.
 */
public final class AttrIds {
    /**
     * Eight entries, with a constant for each of positions 0 to 7. The three smaller values come
     * first because the order is ascending; for example, ATTRS_1[ATTRS_1_INDEX_3] is 2130968929,
     * the first of the larger values.
     */
    public static final int[] ATTRS_1 = new int[]{16842964, 16843919, 16844096, 2130968929, 2130968951, 2130969187,
            2130969188, 2130969533};
    /**
     * The index constants are compile-time constants, so the Java compiler copies their values
     * into the classes that use them. If an array is reordered or an entry is inserted, the
     * matching constants must shift too, and callers must be recompiled, or they will keep reading
     * the old positions.
     */
    public static final int ATTRS_1_INDEX_0 = 0;
    public static final int ATTRS_1_INDEX_1 = 1;
    public static final int ATTRS_1_INDEX_2 = 2;
    public static final int ATTRS_1_INDEX_3 = 3;
    public static final int ATTRS_1_INDEX_4 = 4;
    public static final int ATTRS_1_INDEX_5 = 5;
    public static final int ATTRS_1_INDEX_6 = 6;
    public static final int ATTRS_1_INDEX_7 = 7;

    /**
     * Two adjacent values, so ATTRS_2[ATTRS_2_INDEX_1] yields 2130969181 and index 0 yields
     * 2130969180.
     */
    public static final int[] ATTRS_2 = new int[]{2130969180, 2130969181};
    public static final int ATTRS_2_INDEX_0 = 0;
    public static final int ATTRS_2_INDEX_1 = 1;

    /**
     * Seven entries, each with its own constant from 0 to 6; ATTRS_3[ATTRS_3_INDEX_3] is
     * 2130969046.
     */
    public static final int[] ATTRS_3 = new int[]{2130968655, 2130968665, 2130968667, 2130969046, 2130969264,
            2130969329, 2130969723};
    public static final int ATTRS_3_INDEX_0 = 0;
    public static final int ATTRS_3_INDEX_1 = 1;
    public static final int ATTRS_3_INDEX_2 = 2;
    public static final int ATTRS_3_INDEX_3 = 3;
    public static final int ATTRS_3_INDEX_4 = 4;
    public static final int ATTRS_3_INDEX_5 = 5;
    public static final int ATTRS_3_INDEX_6 = 6;

    /**
     * Eighteen entries at positions 0 to 17, but constants exist only for 0 to 16. The last entry,
     * 2130969466 at position 17, can be reached only by a literal index or by walking the array.
     */
    public static final int[] ATTRS_4 = new int[]{16843039, 16843840, 2130968663, 2130968678, 2130968679, 2130968680,
            2130968681, 2130968682, 2130968684, 2130968685, 2130968686, 2130969018, 2130969341, 2130969343, 2130969344,
            2130969347, 2130969463, 2130969466};
    /**
     * For example, ATTRS_4[ATTRS_4_INDEX_2] is 2130968663, the first entry after the two smaller
     * values.
     */
    public static final int ATTRS_4_INDEX_0 = 0;
    public static final int ATTRS_4_INDEX_1 = 1;
    public static final int ATTRS_4_INDEX_2 = 2;
    public static final int ATTRS_4_INDEX_3 = 3;
    public static final int ATTRS_4_INDEX_4 = 4;
    public static final int ATTRS_4_INDEX_5 = 5;
    public static final int ATTRS_4_INDEX_6 = 6;
    public static final int ATTRS_4_INDEX_7 = 7;
    public static final int ATTRS_4_INDEX_8 = 8;
    public static final int ATTRS_4_INDEX_9 = 9;
    public static final int ATTRS_4_INDEX_10 = 10;
    public static final int ATTRS_4_INDEX_11 = 11;
    public static final int ATTRS_4_INDEX_12 = 12;
    public static final int ATTRS_4_INDEX_13 = 13;
    public static final int ATTRS_4_INDEX_14 = 14;
    public static final int ATTRS_4_INDEX_15 = 15;
    public static final int ATTRS_4_INDEX_16 = 16;

    /**
     * Forty-two entries at positions 0 to 41, with seven smaller values first and thirty-five
     * larger ones after them. The constants below match these positions, apart from the one gap
     * noted further down.
     */
    public static final int[] ATTRS_5 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087,
            16843237, 2130968747, 2130968748, 2130968751, 2130968752, 2130968754, 2130968755, 2130968756, 2130968758,
            2130968759, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968769, 2130968770, 2130968771,
            2130968773, 2130968792, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797, 2130968798, 2130968942,
            2130969031, 2130969049, 2130969053, 2130969434, 2130969463, 2130969466, 2130969472, 2130969615,
            2130969626};
    /**
     * ATTRS_5[ATTRS_5_INDEX_7] is 2130968747, the first of the larger values, since positions 0 to
     * 6 hold the seven smaller ones.
     */
    public static final int ATTRS_5_INDEX_0 = 0;
    public static final int ATTRS_5_INDEX_1 = 1;
    public static final int ATTRS_5_INDEX_2 = 2;
    public static final int ATTRS_5_INDEX_3 = 3;
    public static final int ATTRS_5_INDEX_4 = 4;
    public static final int ATTRS_5_INDEX_5 = 5;
    public static final int ATTRS_5_INDEX_6 = 6;
    public static final int ATTRS_5_INDEX_7 = 7;
    public static final int ATTRS_5_INDEX_8 = 8;
    public static final int ATTRS_5_INDEX_9 = 9;
    public static final int ATTRS_5_INDEX_10 = 10;
    public static final int ATTRS_5_INDEX_11 = 11;
    public static final int ATTRS_5_INDEX_12 = 12;
    public static final int ATTRS_5_INDEX_13 = 13;
    public static final int ATTRS_5_INDEX_14 = 14;
    public static final int ATTRS_5_INDEX_15 = 15;
    public static final int ATTRS_5_INDEX_16 = 16;
    public static final int ATTRS_5_INDEX_17 = 17;
    public static final int ATTRS_5_INDEX_18 = 18;
    public static final int ATTRS_5_INDEX_19 = 19;
    public static final int ATTRS_5_INDEX_20 = 20;
    public static final int ATTRS_5_INDEX_21 = 21;
    public static final int ATTRS_5_INDEX_22 = 22;
    public static final int ATTRS_5_INDEX_23 = 23;
    public static final int ATTRS_5_INDEX_24 = 24;
    public static final int ATTRS_5_INDEX_25 = 25;
    public static final int ATTRS_5_INDEX_26 = 26;
    public static final int ATTRS_5_INDEX_27 = 27;
    public static final int ATTRS_5_INDEX_28 = 28;
    public static final int ATTRS_5_INDEX_29 = 29;
    public static final int ATTRS_5_INDEX_30 = 30;
    public static final int ATTRS_5_INDEX_31 = 31;
    public static final int ATTRS_5_INDEX_32 = 32;
    public static final int ATTRS_5_INDEX_33 = 33;
    public static final int ATTRS_5_INDEX_34 = 34;
    public static final int ATTRS_5_INDEX_35 = 35;
    public static final int ATTRS_5_INDEX_36 = 36;
    public static final int ATTRS_5_INDEX_37 = 37;
    /**
     * The numbering skips 38, where 2130969466 sits with no constant of its own. That entry stays
     * in the array, so constants 39 to 41 still point at 2130969472, 2130969615 and 2130969626.
     */
    public static final int ATTRS_5_INDEX_39 = 39;
    public static final int ATTRS_5_INDEX_40 = 40;
    public static final int ATTRS_5_INDEX_41 = 41;

    /**
     * Seven entries, all from the larger range; 2130969459 at position 4 and 2130969483 at
     * position 6 also appear in ATTRS_15.
     */
    public static final int[] ATTRS_6 = new int[]{2130968746, 2130968765, 2130968766, 2130968767, 2130969459,
            2130969482, 2130969483};
    public static final int ATTRS_6_INDEX_0 = 0;
    public static final int ATTRS_6_INDEX_1 = 1;
    public static final int ATTRS_6_INDEX_2 = 2;
    public static final int ATTRS_6_INDEX_3 = 3;
    public static final int ATTRS_6_INDEX_4 = 4;
    public static final int ATTRS_6_INDEX_5 = 5;
    public static final int ATTRS_6_INDEX_6 = 6;

    /**
     * Two entries; ATTRS_7[ATTRS_7_INDEX_1] is 2130968791.
     */
    public static final int[] ATTRS_7 = new int[]{2130968788, 2130968791};
    public static final int ATTRS_7_INDEX_0 = 0;
    public static final int ATTRS_7_INDEX_1 = 1;

    /**
     * Three entries; the middle value 2130969255 is also the only entry of ATTRS_25, where its
     * position is 0 rather than 1.
     */
    public static final int[] ATTRS_8 = new int[]{2130968789, 2130969255, 2130969460};
    public static final int ATTRS_8_INDEX_0 = 0;
    public static final int ATTRS_8_INDEX_1 = 1;
    public static final int ATTRS_8_INDEX_2 = 2;

    /**
     * Two adjacent values, the first of which is also the single entry of ATTRS_10.
     */
    public static final int[] ATTRS_9 = new int[]{2130968676, 2130968677};
    public static final int ATTRS_9_INDEX_0 = 0;
    public static final int ATTRS_9_INDEX_1 = 1;

    /**
     * A one-entry array whose value equals ATTRS_9[0]. It is a separate array object, so each
     * group's constants index only into their own array.
     */
    public static final int[] ATTRS_10 = new int[]{2130968676};
    public static final int ATTRS_10_INDEX_0 = 0;

    /**
     * Two entries, both from the larger range.
     */
    public static final int[] ATTRS_11 = new int[]{2130969096, 2130969193};
    public static final int ATTRS_11_INDEX_0 = 0;
    public static final int ATTRS_11_INDEX_1 = 1;

    /**
     * Three entries: two smaller values, then one larger, as ascending order requires.
     */
    public static final int[] ATTRS_12 = new int[]{16843017, 16843264, 2130969013};
    public static final int ATTRS_12_INDEX_0 = 0;
    public static final int ATTRS_12_INDEX_1 = 1;
    public static final int ATTRS_12_INDEX_2 = 2;

    /**
     * A single entry, reached through ATTRS_13_INDEX_0.
     */
    public static final int[] ATTRS_13 = new int[]{16843296};
    public static final int ATTRS_13_INDEX_0 = 0;

    /**
     * Twenty-one entries at positions 0 to 20. The constants cover 0 to 16, 19 and 20.
     */
    public static final int[] ATTRS_14 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
            2130968663, 2130968664, 2130968862, 2130968929, 2130969048, 2130969050, 2130969051, 2130969052, 2130969054,
            2130969055, 2130969434, 2130969463, 2130969466, 2130969536, 2130969537};
    public static final int ATTRS_14_INDEX_0 = 0;
    public static final int ATTRS_14_INDEX_1 = 1;
    public static final int ATTRS_14_INDEX_2 = 2;
    public static final int ATTRS_14_INDEX_3 = 3;
    public static final int ATTRS_14_INDEX_4 = 4;
    public static final int ATTRS_14_INDEX_5 = 5;
    public static final int ATTRS_14_INDEX_6 = 6;
    public static final int ATTRS_14_INDEX_7 = 7;
    public static final int ATTRS_14_INDEX_8 = 8;
    public static final int ATTRS_14_INDEX_9 = 9;
    public static final int ATTRS_14_INDEX_10 = 10;
    public static final int ATTRS_14_INDEX_11 = 11;
    public static final int ATTRS_14_INDEX_12 = 12;
    public static final int ATTRS_14_INDEX_13 = 13;
    public static final int ATTRS_14_INDEX_14 = 14;
    public static final int ATTRS_14_INDEX_15 = 15;
    public static final int ATTRS_14_INDEX_16 = 16;
    /**
     * Positions 17 and 18, which hold 2130969463 and 2130969466, have no constants. So 19 and 20
     * still resolve to 2130969536 and 2130969537.
     */
    public static final int ATTRS_14_INDEX_19 = 19;
    public static final int ATTRS_14_INDEX_20 = 20;

    /**
     * Shares 2130969459 and 2130969483 with ATTRS_6, but here they sit at positions 1 and 2
     * instead of 4 and 6. Using ATTRS_6 constants on this array would read the wrong slot or go
     * out of bounds.
     */
    public static final int[] ATTRS_15 = new int[]{2130968745, 2130969459, 2130969483};
    public static final int ATTRS_15_INDEX_0 = 0;
    public static final int ATTRS_15_INDEX_1 = 1;
    public static final int ATTRS_15_INDEX_2 = 2;

    /**
     * Ten entries at positions 0 to 9.
     */
    public static final int[] ATTRS_16 = new int[]{16843277, 2130968889, 2130968890, 2130968891, 2130968892,
            2130969328, 2130969407, 2130969749, 2130969750, 2130969751};
    /**
     * No constant exists for position 0 (16843277) or position 5 (2130969328). The numbered
     * constants keep their array positions, so INDEX_6 still reads 2130969407.
     */
    public static final int ATTRS_16_INDEX_1 = 1;
    public static final int ATTRS_16_INDEX_2 = 2;
    public static final int ATTRS_16_INDEX_3 = 3;
    public static final int ATTRS_16_INDEX_4 = 4;
    public static final int ATTRS_16_INDEX_6 = 6;
    public static final int ATTRS_16_INDEX_7 = 7;
    public static final int ATTRS_16_INDEX_8 = 8;
    public static final int ATTRS_16_INDEX_9 = 9;

    /**
     * Ten entries, all named: four consecutive smaller values, then six larger ones.
     * ATTRS_17[ATTRS_17_INDEX_4] is 2130969080.
     */
    public static final int[] ATTRS_17 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969080, 2130969089,
            2130969090, 2130969097, 2130969098, 2130969102};
    public static final int ATTRS_17_INDEX_0 = 0;
    public static final int ATTRS_17_INDEX_1 = 1;
    public static final int ATTRS_17_INDEX_2 = 2;
    public static final int ATTRS_17_INDEX_3 = 3;
    public static final int ATTRS_17_INDEX_4 = 4;
    public static final int ATTRS_17_INDEX_5 = 5;
    public static final int ATTRS_17_INDEX_6 = 6;
    public static final int ATTRS_17_INDEX_7 = 7;
    public static final int ATTRS_17_INDEX_8 = 8;
    public static final int ATTRS_17_INDEX_9 = 9;

    /**
     * Two entries; ATTRS_19 holds the same two values in its own separate array.
     */
    public static final int[] ATTRS_18 = new int[]{2130968721, 2130969718};
    public static final int ATTRS_18_INDEX_0 = 0;
    public static final int ATTRS_18_INDEX_1 = 1;

    /**
     * Holds the same values as ATTRS_18 but is a distinct array object, so its contents and
     * ATTRS_18's live in separate arrays.
     */
    public static final int[] ATTRS_19 = new int[]{2130968721, 2130969718};
    public static final int ATTRS_19_INDEX_0 = 0;
    public static final int ATTRS_19_INDEX_1 = 1;

    /**
     * Two entries, both also found near the end of several larger arrays in this class.
     */
    public static final int[] ATTRS_20 = new int[]{2130969463, 2130969466};
    public static final int ATTRS_20_INDEX_0 = 0;
    public static final int ATTRS_20_INDEX_1 = 1;

    /**
     * Three entries. It shares its last two values with ATTRS_22 and differs only at position 0.
     */
    public static final int[] ATTRS_21 = new int[]{16843958, 16844159, 2130969192};
    public static final int ATTRS_21_INDEX_0 = 0;
    public static final int ATTRS_21_INDEX_1 = 1;
    public static final int ATTRS_21_INDEX_2 = 2;

    /**
     * Matches ATTRS_21 except at position 0, which holds 16842804 here; that value also starts
     * ATTRS_5 and ATTRS_35.
     */
    public static final int[] ATTRS_22 = new int[]{16842804, 16844159, 2130969192};
    public static final int ATTRS_22_INDEX_0 = 0;
    public static final int ATTRS_22_INDEX_1 = 1;
    public static final int ATTRS_22_INDEX_2 = 2;

    /**
     * Three entries from the larger range, each with a constant.
     */
    public static final int[] ATTRS_23 = new int[]{2130969323, 2130969541, 2130969657};
    public static final int ATTRS_23_INDEX_0 = 0;
    public static final int ATTRS_23_INDEX_1 = 1;
    public static final int ATTRS_23_INDEX_2 = 2;

    /**
     * Twenty-three entries at positions 0 to 22. The constants cover only 0 to 20, so the last two
     * entries, 2130969463 and 2130969466, have no names.
     */
    public static final int[] ATTRS_24 = new int[]{16842964, 16842973, 16843039, 2130968929, 2130969024, 2130969079,
            2130969081, 2130969083, 2130969084, 2130969085, 2130969086, 2130969089, 2130969090, 2130969091, 2130969092,
            2130969093, 2130969094, 2130969095, 2130969099, 2130969102, 2130969273, 2130969463, 2130969466};
    /**
     * As in ATTRS_4, ATTRS_5, ATTRS_14 and ATTRS_34, the position holding 2130969466 in this array
     * has no constant.
     */
    public static final int ATTRS_24_INDEX_0 = 0;
    public static final int ATTRS_24_INDEX_1 = 1;
    public static final int ATTRS_24_INDEX_2 = 2;
    public static final int ATTRS_24_INDEX_3 = 3;
    public static final int ATTRS_24_INDEX_4 = 4;
    public static final int ATTRS_24_INDEX_5 = 5;
    public static final int ATTRS_24_INDEX_6 = 6;
    public static final int ATTRS_24_INDEX_7 = 7;
    public static final int ATTRS_24_INDEX_8 = 8;
    public static final int ATTRS_24_INDEX_9 = 9;
    public static final int ATTRS_24_INDEX_10 = 10;
    public static final int ATTRS_24_INDEX_11 = 11;
    public static final int ATTRS_24_INDEX_12 = 12;
    public static final int ATTRS_24_INDEX_13 = 13;
    public static final int ATTRS_24_INDEX_14 = 14;
    public static final int ATTRS_24_INDEX_15 = 15;
    public static final int ATTRS_24_INDEX_16 = 16;
    public static final int ATTRS_24_INDEX_17 = 17;
    public static final int ATTRS_24_INDEX_18 = 18;
    public static final int ATTRS_24_INDEX_19 = 19;
    public static final int ATTRS_24_INDEX_20 = 20;

    /**
     * A single entry shared with ATTRS_8, where it sits at position 1.
     */
    public static final int[] ATTRS_25 = new int[]{2130969255};
    public static final int ATTRS_25_INDEX_0 = 0;

    /**
     * A single entry, read through ATTRS_26_INDEX_0.
     */
    public static final int[] ATTRS_26 = new int[]{2130969074};
    public static final int ATTRS_26_INDEX_0 = 0;

    /**
     * A single entry, read through ATTRS_27_INDEX_0.
     */
    public static final int[] ATTRS_27 = new int[]{2130968683};
    public static final int ATTRS_27_INDEX_0 = 0;

    /**
     * Ten ascending values that skip 2130968862, so position 5 holds 2130968863. The skipped value
     * appears in ATTRS_14 at position 8.
     */
    public static final int[] ATTRS_28 = new int[]{2130968857, 2130968858, 2130968859, 2130968860, 2130968861,
            2130968863, 2130968864, 2130968865, 2130968866, 2130968867};
    public static final int ATTRS_28_INDEX_0 = 0;
    public static final int ATTRS_28_INDEX_1 = 1;
    public static final int ATTRS_28_INDEX_2 = 2;
    public static final int ATTRS_28_INDEX_3 = 3;
    public static final int ATTRS_28_INDEX_4 = 4;
    public static final int ATTRS_28_INDEX_5 = 5;
    public static final int ATTRS_28_INDEX_6 = 6;
    public static final int ATTRS_28_INDEX_7 = 7;
    public static final int ATTRS_28_INDEX_8 = 8;
    public static final int ATTRS_28_INDEX_9 = 9;

    /**
     * Eight entries, with one smaller value at position 0 and seven larger ones after it;
     * ATTRS_29[ATTRS_29_INDEX_7] is 2130969262.
     */
    public static final int[] ATTRS_29 = new int[]{16843039, 2130968612, 2130968637, 2130968660, 2130968663,
            2130968664, 2130968929, 2130969262};
    public static final int ATTRS_29_INDEX_0 = 0;
    public static final int ATTRS_29_INDEX_1 = 1;
    public static final int ATTRS_29_INDEX_2 = 2;
    public static final int ATTRS_29_INDEX_3 = 3;
    public static final int ATTRS_29_INDEX_4 = 4;
    public static final int ATTRS_29_INDEX_5 = 5;
    public static final int ATTRS_29_INDEX_6 = 6;
    public static final int ATTRS_29_INDEX_7 = 7;

    /**
     * Three entries, all from the smaller range, each with a constant.
     */
    public static final int[] ATTRS_30 = new int[]{16842754, 16842994, 16843087};
    public static final int ATTRS_30_INDEX_0 = 0;
    public static final int ATTRS_30_INDEX_1 = 1;
    public static final int ATTRS_30_INDEX_2 = 2;

    /**
     * Twenty-six entries. Positions 0 to 22 run from 2130969554 to 2130969576 one by one, then
     * 2130969577 is skipped, so position 23 holds 2130969578 and position 25 holds 2130969580.
     * Past 22, a value cannot be found by adding its position to the first value.
     */
    public static final int[] ATTRS_31 = new int[]{2130969554, 2130969555, 2130969556, 2130969557, 2130969558,
            2130969559, 2130969560, 2130969561, 2130969562, 2130969563, 2130969564, 2130969565, 2130969566, 2130969567,
            2130969568, 2130969569, 2130969570, 2130969571, 2130969572, 2130969573, 2130969574, 2130969575, 2130969576,
            2130969578, 2130969579, 2130969580};
    public static final int ATTRS_31_INDEX_0 = 0;
    public static final int ATTRS_31_INDEX_1 = 1;
    public static final int ATTRS_31_INDEX_2 = 2;
    public static final int ATTRS_31_INDEX_3 = 3;
    public static final int ATTRS_31_INDEX_4 = 4;
    public static final int ATTRS_31_INDEX_5 = 5;
    public static final int ATTRS_31_INDEX_6 = 6;
    public static final int ATTRS_31_INDEX_7 = 7;
    public static final int ATTRS_31_INDEX_8 = 8;
    public static final int ATTRS_31_INDEX_9 = 9;
    public static final int ATTRS_31_INDEX_10 = 10;
    public static final int ATTRS_31_INDEX_11 = 11;
    public static final int ATTRS_31_INDEX_12 = 12;
    public static final int ATTRS_31_INDEX_13 = 13;
    public static final int ATTRS_31_INDEX_14 = 14;
    public static final int ATTRS_31_INDEX_15 = 15;
    public static final int ATTRS_31_INDEX_16 = 16;
    public static final int ATTRS_31_INDEX_17 = 17;
    public static final int ATTRS_31_INDEX_18 = 18;
    public static final int ATTRS_31_INDEX_19 = 19;
    public static final int ATTRS_31_INDEX_20 = 20;
    public static final int ATTRS_31_INDEX_21 = 21;
    public static final int ATTRS_31_INDEX_22 = 22;
    public static final int ATTRS_31_INDEX_23 = 23;
    public static final int ATTRS_31_INDEX_24 = 24;
    public static final int ATTRS_31_INDEX_25 = 25;

    /**
     * Sixteen entries, twelve smaller and four larger. Constants exist for 0 to 10, 12 and 14
     * only, so positions 11 (16844165), 13 (2130969010) and 15 (2130969619) can be reached only by
     * a literal index.
     */
    public static final int[] ATTRS_32 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969001, 2130969010, 2130969585,
            2130969619};
    public static final int ATTRS_32_INDEX_0 = 0;
    public static final int ATTRS_32_INDEX_1 = 1;
    public static final int ATTRS_32_INDEX_2 = 2;
    public static final int ATTRS_32_INDEX_3 = 3;
    public static final int ATTRS_32_INDEX_4 = 4;
    public static final int ATTRS_32_INDEX_5 = 5;
    public static final int ATTRS_32_INDEX_6 = 6;
    public static final int ATTRS_32_INDEX_7 = 7;
    public static final int ATTRS_32_INDEX_8 = 8;
    public static final int ATTRS_32_INDEX_9 = 9;
    public static final int ATTRS_32_INDEX_10 = 10;
    public static final int ATTRS_32_INDEX_12 = 12;
    public static final int ATTRS_32_INDEX_14 = 14;

    /**
     * A single entry, read through ATTRS_33_INDEX_0.
     */
    public static final int[] ATTRS_33 = new int[]{2130969617};
    public static final int ATTRS_33_INDEX_0 = 0;

    /**
     * The largest group, with sixty-five entries at positions 0 to 64. Five smaller values come
     * first, followed by sixty larger ones in ascending runs.
     */
    public static final int[] ATTRS_34 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 2130968696,
            2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968705,
            2130968706, 2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968874, 2130968934, 2130968935,
            2130968936, 2130968937, 2130968938, 2130968939, 2130968943, 2130968944, 2130968945, 2130968946, 2130968947,
            2130968948, 2130968949, 2130968952, 2130969026, 2130969027, 2130969028, 2130969029, 2130969037, 2130969041,
            2130969042, 2130969043, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969380, 2130969381,
            2130969382, 2130969393, 2130969394, 2130969395, 2130969463, 2130969466, 2130969521, 2130969522, 2130969523,
            2130969524, 2130969525, 2130969545, 2130969546, 2130969547};
    /**
     * ATTRS_34[ATTRS_34_INDEX_5] is 2130968696, the first larger value, and INDEX_15 reaches
     * 2130968706 at the end of that run.
     */
    public static final int ATTRS_34_INDEX_0 = 0;
    public static final int ATTRS_34_INDEX_1 = 1;
    public static final int ATTRS_34_INDEX_2 = 2;
    public static final int ATTRS_34_INDEX_3 = 3;
    public static final int ATTRS_34_INDEX_4 = 4;
    public static final int ATTRS_34_INDEX_5 = 5;
    public static final int ATTRS_34_INDEX_6 = 6;
    public static final int ATTRS_34_INDEX_7 = 7;
    public static final int ATTRS_34_INDEX_8 = 8;
    public static final int ATTRS_34_INDEX_9 = 9;
    public static final int ATTRS_34_INDEX_10 = 10;
    public static final int ATTRS_34_INDEX_11 = 11;
    public static final int ATTRS_34_INDEX_12 = 12;
    public static final int ATTRS_34_INDEX_13 = 13;
    public static final int ATTRS_34_INDEX_14 = 14;
    public static final int ATTRS_34_INDEX_15 = 15;
    public static final int ATTRS_34_INDEX_16 = 16;
    public static final int ATTRS_34_INDEX_17 = 17;
    public static final int ATTRS_34_INDEX_18 = 18;
    public static final int ATTRS_34_INDEX_19 = 19;
    public static final int ATTRS_34_INDEX_20 = 20;
    public static final int ATTRS_34_INDEX_21 = 21;
    public static final int ATTRS_34_INDEX_22 = 22;
    public static final int ATTRS_34_INDEX_23 = 23;
    public static final int ATTRS_34_INDEX_24 = 24;
    public static final int ATTRS_34_INDEX_25 = 25;
    public static final int ATTRS_34_INDEX_26 = 26;
    public static final int ATTRS_34_INDEX_27 = 27;
    public static final int ATTRS_34_INDEX_28 = 28;
    public static final int ATTRS_34_INDEX_29 = 29;
    public static final int ATTRS_34_INDEX_30 = 30;
    public static final int ATTRS_34_INDEX_31 = 31;
    public static final int ATTRS_34_INDEX_32 = 32;
    public static final int ATTRS_34_INDEX_33 = 33;
    public static final int ATTRS_34_INDEX_34 = 34;
    public static final int ATTRS_34_INDEX_35 = 35;
    public static final int ATTRS_34_INDEX_36 = 36;
    public static final int ATTRS_34_INDEX_37 = 37;
    public static final int ATTRS_34_INDEX_38 = 38;
    public static final int ATTRS_34_INDEX_39 = 39;
    public static final int ATTRS_34_INDEX_40 = 40;
    public static final int ATTRS_34_INDEX_41 = 41;
    public static final int ATTRS_34_INDEX_42 = 42;
    public static final int ATTRS_34_INDEX_43 = 43;
    public static final int ATTRS_34_INDEX_44 = 44;
    public static final int ATTRS_34_INDEX_45 = 45;
    public static final int ATTRS_34_INDEX_46 = 46;
    public static final int ATTRS_34_INDEX_47 = 47;
    public static final int ATTRS_34_INDEX_48 = 48;
    public static final int ATTRS_34_INDEX_49 = 49;
    public static final int ATTRS_34_INDEX_50 = 50;
    public static final int ATTRS_34_INDEX_51 = 51;
    public static final int ATTRS_34_INDEX_52 = 52;
    public static final int ATTRS_34_INDEX_53 = 53;
    public static final int ATTRS_34_INDEX_54 = 54;
    /**
     * Positions 55 and 56, holding 2130969463 and 2130969466, have no constants. The numbering
     * resumes at 57, which still reads 2130969521 because no entry was removed.
     */
    public static final int ATTRS_34_INDEX_57 = 57;
    public static final int ATTRS_34_INDEX_58 = 58;
    public static final int ATTRS_34_INDEX_59 = 59;
    public static final int ATTRS_34_INDEX_60 = 60;
    public static final int ATTRS_34_INDEX_61 = 61;
    public static final int ATTRS_34_INDEX_62 = 62;
    public static final int ATTRS_34_INDEX_63 = 63;
    public static final int ATTRS_34_INDEX_64 = 64;

    /**
     * Three entries, one smaller value then two adjacent larger ones; ATTRS_35[ATTRS_35_INDEX_2]
     * is 2130968941.
     */
    public static final int[] ATTRS_35 = new int[]{16842804, 2130968940, 2130968941};
    public static final int ATTRS_35_INDEX_0 = 0;
    public static final int ATTRS_35_INDEX_1 = 1;
    public static final int ATTRS_35_INDEX_2 = 2;
}
