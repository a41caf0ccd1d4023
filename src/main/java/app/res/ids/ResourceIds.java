/*
 * Holds static lookup data and no behavior: int fields named idx_* holding zero-based positions
 * from 0 to 71, and int arrays named styleable_* that each list numeric attribute ids. Going by
 * the class comment, each index is a position within one of these arrays, so styleable_X[idx_Y]
 * yields an id only when idx_Y is below that array's length. Every array with two or more entries
 * is in strictly ascending order, and styleable_d and styleable_z are empty. The class is abstract
 * and declares no methods, so its public static fields are read directly; their initializers run
 * once, when the class is first initialized.
 */
package app.res.ids;

/** 样式属性数组及其属性下标。 */
public abstract class ResourceIds {
    /**
     * Fields ending in the same digit mostly form runs that rise by one in letter order: idx_A0
     * through idx_M0 hold 9, 10 and so on up to 21. The same number recurs across runs, so idx_A0
     * and idx_C2 are both 9, and nothing in a field's value ties it to one array. Pairing an index
     * with the wrong array either reads a different id or, for a short array, throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int idx_A0 = 9;
    /**
     * The digit-1 fields chain across cases: idx_J1 to idx_P1 count 0 to 6, idx_a1 to idx_z1 go on
     * from 7 to 32, and idx_A1 to idx_E1 from 33 to 37. idx_F1 then skips 38 and holds 39, so no
     * digit-1 field names position 38. The top value in this run, idx_H1 = 41, stays in bounds
     * only for an array of at least 42 entries.
     */
    public static int idx_A1 = 33;
    public static int idx_A2 = 7;
    public static int idx_A3 = 3;
    public static int idx_A4 = 12;
    public static int idx_A5 = 2;
    /**
     * idx_A6 to idx_G6 count 0 to 6, after which idx_H6 is 9 and idx_I6 is 10, so positions 7 and
     * 8 have no field in this run.
     */
    public static int idx_A6 = 0;
    /**
     * The digit-8 fields reach the highest index here: idx_A8 to idx_K8 count 49 to 59 after
     * idx_z8 = 48, and idx_L8 to idx_U8 resume at 62 and end at 71. An index of 71 needs an array
     * of at least 72 entries; styleable_E (127 entries) and styleable_C7 (72 entries) have room,
     * while styleable_a, with 29, would throw.
     */
    public static int idx_A8 = 49;
    public static int idx_B0 = 10;
    public static int idx_B1 = 34;
    public static int idx_B2 = 8;
    public static int idx_B3 = 4;
    public static int idx_B5 = 3;
    public static int idx_B6 = 1;
    /**
     * idx_B7 and idx_D7 are both 0. The run that follows, idx_E7 to idx_Z7, rises by one from 1 to
     * 22 with no gap, so it covers every position up to 22 of an array with at least 23 entries.
     */
    public static int idx_B7 = 0;
    public static int idx_B8 = 50;
    public static int idx_C0 = 11;
    public static int idx_C1 = 35;
    public static int idx_C2 = 9;
    public static int idx_C3 = 5;
    /**
     * idx_C4 to idx_G4 count 0 to 4, then idx_H4 jumps to 6, leaving position 5 without a field in
     * this run before idx_I4 to idx_L4 carry on from 7 to 10.
     */
    public static int idx_C4 = 0;
    public static int idx_C5 = 4;
    public static int idx_C6 = 2;
    public static int idx_C8 = 51;
    public static int idx_D0 = 12;
    public static int idx_D1 = 36;
    public static int idx_D2 = 10;
    public static int idx_D3 = 6;
    public static int idx_D4 = 1;
    public static int idx_D6 = 3;
    public static int idx_D7 = 0;
    public static int idx_D8 = 52;
    public static int idx_E0 = 13;
    public static int idx_E1 = 37;
    public static int idx_E2 = 11;
    public static int idx_E3 = 7;
    public static int idx_E4 = 2;
    /**
     * idx_E5 restarts at 0 right after idx_C5 = 4, and idx_E5 to idx_R5 then climb without a gap
     * to 13. The earlier idx_A5 to idx_C5 (2 to 4) continue the lowercase run idx_y5 = 0, idx_z5 =
     * 1, so runs cross the alphabet in lowercase-then-uppercase order.
     */
    public static int idx_E5 = 0;
    public static int idx_E6 = 4;
    public static int idx_E7 = 1;
    public static int idx_E8 = 53;
    public static int idx_F0 = 14;
    public static int idx_F1 = 39;
    public static int idx_F2 = 12;
    public static int idx_F3 = 8;
    public static int idx_F4 = 3;
    public static int idx_F5 = 1;
    public static int idx_F6 = 5;
    public static int idx_F7 = 2;
    public static int idx_F8 = 54;
    /**
     * idx_G through idx_Z step from 0 to 19 with no gap, so together they name every position of
     * an array of at least 20 entries; they do not collide with one another, though each value
     * also appears in other runs.
     */
    public static int idx_G = 0;
    public static int idx_G0 = 15;
    public static int idx_G1 = 40;
    /**
     * idx_G2 jumps from idx_F2's 12 to 15, leaving positions 13 and 14 without a field in this
     * run. Before it, lowercase idx_t2 to idx_z2 hold 0 to 6 and idx_A2 picks up at 7, so the run
     * reads t2, u2 … z2, A2 … F2, G2, H2.
     */
    public static int idx_G2 = 15;
    public static int idx_G3 = 9;
    public static int idx_G4 = 4;
    public static int idx_G5 = 2;
    public static int idx_G6 = 6;
    public static int idx_G7 = 3;
    public static int idx_G8 = 55;
    public static int idx_H = 1;
    public static int idx_H0 = 16;
    public static int idx_H1 = 41;
    public static int idx_H2 = 16;
    public static int idx_H3 = 10;
    public static int idx_H4 = 6;
    public static int idx_H5 = 3;
    public static int idx_H6 = 9;
    public static int idx_H7 = 4;
    public static int idx_H8 = 56;
    public static int idx_I = 2;
    public static int idx_I0 = 17;
    public static int idx_I3 = 11;
    public static int idx_I4 = 7;
    public static int idx_I5 = 4;
    public static int idx_I6 = 10;
    public static int idx_I7 = 5;
    public static int idx_I8 = 57;
    public static int idx_J = 3;
    public static int idx_J0 = 18;
    public static int idx_J1 = 0;
    public static int idx_J2 = 0;
    public static int idx_J3 = 12;
    public static int idx_J4 = 8;
    public static int idx_J5 = 5;
    public static int idx_J7 = 6;
    public static int idx_J8 = 58;
    public static int idx_K = 4;
    public static int idx_K0 = 19;
    public static int idx_K1 = 1;
    public static int idx_K3 = 13;
    public static int idx_K4 = 9;
    public static int idx_K5 = 6;
    public static int idx_K6 = 2;
    public static int idx_K7 = 7;
    public static int idx_K8 = 59;
    public static int idx_L = 5;
    public static int idx_L0 = 20;
    public static int idx_L1 = 2;
    public static int idx_L2 = 0;
    public static int idx_L3 = 14;
    public static int idx_L4 = 10;
    public static int idx_L5 = 7;
    public static int idx_L6 = 3;
    public static int idx_L7 = 8;
    /**
     * The step from idx_K8 = 59 to idx_L8 = 62 leaves positions 60 and 61 with no digit-8 field;
     * an array long enough for these indices still has entries at 60 and 61, but no name here
     * points at them.
     */
    public static int idx_L8 = 62;
    public static int idx_M = 6;
    public static int idx_M0 = 21;
    public static int idx_M1 = 3;
    public static int idx_M2 = 1;
    public static int idx_M3 = 15;
    public static int idx_M5 = 8;
    public static int idx_M6 = 4;
    public static int idx_M7 = 9;
    public static int idx_M8 = 63;
    public static int idx_N = 7;
    /**
     * idx_N0 is 23 where idx_M0 is 21, so 22 is skipped and the A0-to-N0 run ends here; the next
     * digit-0 values, idx_R0 = 3 and idx_U0 = 0, belong to other runs.
     */
    public static int idx_N0 = 23;
    public static int idx_N1 = 4;
    public static int idx_N3 = 16;
    public static int idx_N5 = 9;
    public static int idx_N6 = 5;
    public static int idx_N7 = 10;
    public static int idx_N8 = 64;
    public static int idx_O = 8;
    public static int idx_O1 = 5;
    /**
     * idx_O3 is 19 after idx_N3 = 16, so positions 17 and 18 have no digit-3 field; idx_P3 and
     * idx_Q3 then continue at 20 and 21.
     */
    public static int idx_O3 = 19;
    public static int idx_O4 = 0;
    public static int idx_O5 = 10;
    public static int idx_O6 = 6;
    public static int idx_O7 = 11;
    public static int idx_O8 = 65;
    public static int idx_P = 9;
    public static int idx_P1 = 6;
    public static int idx_P3 = 20;
    public static int idx_P4 = 1;
    public static int idx_P5 = 11;
    public static int idx_P7 = 12;
    public static int idx_P8 = 66;
    public static int idx_Q = 10;
    public static int idx_Q2 = 0;
    public static int idx_Q3 = 21;
    public static int idx_Q4 = 2;
    public static int idx_Q5 = 12;
    public static int idx_Q7 = 13;
    public static int idx_Q8 = 67;
    public static int idx_R = 11;
    public static int idx_R0 = 3;
    public static int idx_R1 = 0;
    public static int idx_R2 = 1;
    public static int idx_R4 = 3;
    public static int idx_R5 = 13;
    public static int idx_R7 = 14;
    public static int idx_R8 = 68;
    public static int idx_S = 12;
    public static int idx_S1 = 1;
    public static int idx_S2 = 2;
    /**
     * idx_S3 to idx_V3 count 0 to 3, then idx_X3 to idx_Z3 start over at 1 and reach 3, so idx_V3
     * and idx_Z3 both hold 3 and no field in the second run holds 0.
     */
    public static int idx_S3 = 0;
    public static int idx_S6 = 0;
    public static int idx_S7 = 15;
    public static int idx_S8 = 69;
    public static int idx_T = 13;
    public static int idx_T1 = 2;
    public static int idx_T3 = 1;
    public static int idx_T4 = 0;
    public static int idx_T5 = 0;
    public static int idx_T6 = 1;
    public static int idx_T7 = 16;
    public static int idx_T8 = 70;
    public static int idx_U = 14;
    /**
     * idx_U0 and idx_V0 hold 0 and 1, idx_W0 then holds 3, and idx_X0 to idx_Z0 go on from 4 to 6,
     * so position 2 has no field in this run.
     */
    public static int idx_U0 = 0;
    public static int idx_U3 = 2;
    public static int idx_U4 = 1;
    public static int idx_U5 = 1;
    public static int idx_U6 = 2;
    public static int idx_U7 = 17;
    public static int idx_U8 = 71;
    public static int idx_V = 15;
    public static int idx_V0 = 1;
    public static int idx_V1 = 0;
    public static int idx_V3 = 3;
    public static int idx_V5 = 2;
    public static int idx_V6 = 3;
    public static int idx_V7 = 18;
    public static int idx_W = 16;
    public static int idx_W0 = 3;
    public static int idx_W1 = 1;
    public static int idx_W4 = 0;
    public static int idx_W5 = 3;
    public static int idx_W6 = 4;
    public static int idx_W7 = 19;
    /**
     * idx_W8, idx_X8 and idx_Y8 hold 0, 1 and 2, and the next digit-8 value is idx_a8 = 23, so
     * positions 3 to 22 have no digit-8 field.
     */
    public static int idx_W8 = 0;
    public static int idx_X = 17;
    public static int idx_X0 = 4;
    public static int idx_X3 = 1;
    public static int idx_X4 = 1;
    public static int idx_X5 = 4;
    public static int idx_X6 = 5;
    public static int idx_X7 = 20;
    public static int idx_X8 = 1;
    public static int idx_Y = 18;
    public static int idx_Y0 = 5;
    public static int idx_Y1 = 0;
    public static int idx_Y3 = 2;
    public static int idx_Y6 = 6;
    public static int idx_Y7 = 21;
    public static int idx_Y8 = 2;
    public static int idx_Z = 19;
    public static int idx_Z0 = 6;
    public static int idx_Z1 = 1;
    public static int idx_Z3 = 3;
    public static int idx_Z6 = 7;
    public static int idx_Z7 = 22;
    /**
     * idx_a0 and idx_b0 repeat the values of idx_L0 and idx_M0 (20 and 21); equal values in two
     * fields do not make them interchangeable, since each still depends on which array it is
     * applied to.
     */
    public static int idx_a0 = 20;
    public static int idx_a1 = 7;
    public static int idx_a2 = 2;
    public static int idx_a4 = 4;
    public static int idx_a5 = 0;
    public static int idx_a7 = 8;
    public static int idx_a8 = 23;
    public static int idx_b0 = 21;
    public static int idx_b1 = 8;
    public static int idx_b4 = 6;
    public static int idx_b5 = 1;
    public static int idx_b7 = 9;
    public static int idx_b8 = 24;
    public static int idx_c1 = 9;
    public static int idx_c4 = 7;
    public static int idx_c5 = 2;
    public static int idx_c8 = 25;
    /**
     * idx_d0 to idx_k0 run from 1 to 8; idx_n0 to idx_p0 then restart at 0 and end at 2, and
     * idx_r0 to idx_z0 restart once more at 0 and end at 8.
     */
    public static int idx_d0 = 1;
    public static int idx_d1 = 10;
    public static int idx_d4 = 8;
    public static int idx_d8 = 26;
    public static int idx_e0 = 2;
    public static int idx_e1 = 11;
    public static int idx_e4 = 9;
    public static int idx_e5 = 0;
    public static int idx_e8 = 27;
    public static int idx_f0 = 3;
    public static int idx_f1 = 12;
    public static int idx_f5 = 1;
    public static int idx_f6 = 0;
    public static int idx_f8 = 28;
    public static int idx_g0 = 4;
    public static int idx_g1 = 13;
    public static int idx_g4 = 0;
    public static int idx_g5 = 2;
    public static int idx_g8 = 29;
    public static int idx_h0 = 5;
    public static int idx_h1 = 14;
    public static int idx_h4 = 1;
    public static int idx_h8 = 30;
    public static int idx_i0 = 6;
    public static int idx_i1 = 15;
    public static int idx_i4 = 2;
    public static int idx_i8 = 31;
    public static int idx_j0 = 7;
    public static int idx_j1 = 16;
    public static int idx_j4 = 3;
    public static int idx_j5 = 0;
    public static int idx_j7 = 0;
    public static int idx_j8 = 32;
    public static int idx_k0 = 8;
    public static int idx_k1 = 17;
    public static int idx_k3 = 0;
    public static int idx_k4 = 4;
    public static int idx_k5 = 1;
    public static int idx_k8 = 33;
    /**
     * The single-letter lowercase fields form two short runs: idx_l to idx_t hold 0 to 8, and
     * idx_w to idx_y restart at 0 and end at 2.
     */
    public static int idx_l = 0;
    public static int idx_l1 = 18;
    public static int idx_l3 = 1;
    public static int idx_l4 = 5;
    public static int idx_l5 = 2;
    public static int idx_l6 = 0;
    public static int idx_l8 = 34;
    public static int idx_m = 1;
    public static int idx_m1 = 19;
    public static int idx_m3 = 2;
    public static int idx_m4 = 6;
    public static int idx_m5 = 3;
    public static int idx_m8 = 35;
    public static int idx_n = 2;
    public static int idx_n0 = 0;
    public static int idx_n1 = 20;
    public static int idx_n3 = 3;
    public static int idx_n4 = 7;
    public static int idx_n5 = 4;
    public static int idx_n7 = 0;
    public static int idx_n8 = 36;
    public static int idx_o = 3;
    public static int idx_o0 = 1;
    public static int idx_o1 = 21;
    public static int idx_o4 = 8;
    public static int idx_o7 = 1;
    public static int idx_o8 = 37;
    public static int idx_p = 4;
    public static int idx_p0 = 2;
    public static int idx_p1 = 22;
    public static int idx_p4 = 9;
    public static int idx_p6 = 0;
    public static int idx_p7 = 2;
    public static int idx_p8 = 38;
    public static int idx_q = 5;
    public static int idx_q1 = 23;
    public static int idx_q2 = 0;
    public static int idx_q3 = 0;
    public static int idx_q6 = 1;
    public static int idx_q7 = 3;
    public static int idx_q8 = 39;
    public static int idx_r = 6;
    public static int idx_r0 = 0;
    public static int idx_r1 = 24;
    public static int idx_r2 = 1;
    public static int idx_r3 = 1;
    public static int idx_r4 = 0;
    public static int idx_r6 = 2;
    public static int idx_r7 = 4;
    public static int idx_r8 = 40;
    public static int idx_s = 7;
    public static int idx_s0 = 1;
    public static int idx_s1 = 25;
    public static int idx_s3 = 2;
    public static int idx_s4 = 1;
    public static int idx_s6 = 3;
    public static int idx_s7 = 5;
    public static int idx_s8 = 41;
    public static int idx_t = 8;
    public static int idx_t0 = 2;
    public static int idx_t1 = 26;
    public static int idx_t2 = 0;
    public static int idx_t3 = 3;
    public static int idx_t4 = 2;
    public static int idx_t6 = 4;
    public static int idx_t7 = 6;
    public static int idx_t8 = 42;
    public static int idx_u0 = 3;
    public static int idx_u1 = 27;
    public static int idx_u2 = 1;
    public static int idx_u3 = 4;
    public static int idx_u4 = 3;
    public static int idx_u6 = 5;
    public static int idx_u7 = 7;
    public static int idx_u8 = 43;
    public static int idx_v0 = 4;
    public static int idx_v1 = 28;
    public static int idx_v2 = 2;
    public static int idx_v3 = 5;
    public static int idx_v4 = 4;
    public static int idx_v6 = 6;
    public static int idx_v7 = 8;
    public static int idx_v8 = 44;
    public static int idx_w = 0;
    public static int idx_w0 = 5;
    public static int idx_w1 = 29;
    public static int idx_w2 = 3;
    public static int idx_w4 = 5;
    public static int idx_w6 = 7;
    public static int idx_w7 = 9;
    public static int idx_w8 = 45;
    public static int idx_x = 1;
    public static int idx_x0 = 6;
    public static int idx_x1 = 30;
    public static int idx_x2 = 4;
    /**
     * idx_x3 to idx_z3 hold 0 to 2, and idx_A3 through idx_N3 continue from 3 to 16 in letter
     * order, crossing from lowercase to uppercase with no gap.
     */
    public static int idx_x3 = 0;
    public static int idx_x4 = 6;
    public static int idx_x6 = 8;
    public static int idx_x7 = 10;
    public static int idx_x8 = 46;
    public static int idx_y = 2;
    public static int idx_y0 = 7;
    public static int idx_y1 = 31;
    public static int idx_y2 = 5;
    public static int idx_y3 = 1;
    public static int idx_y4 = 7;
    public static int idx_y5 = 0;
    public static int idx_y6 = 9;
    /**
     * idx_y7 skips 11 after idx_x7 = 10, and idx_z7 skips 13 to hold 14, so in the run that starts
     * at idx_n7 = 0 positions 11 and 13 have no field.
     */
    public static int idx_y7 = 12;
    public static int idx_y8 = 47;
    public static int idx_z0 = 8;
    public static int idx_z1 = 32;
    public static int idx_z2 = 6;
    public static int idx_z3 = 2;
    /**
     * idx_z4 is 11 where idx_y4 is 7, so the run that counts 0 to 7 from idx_r4 through idx_y4
     * skips 8, 9 and 10.
     */
    public static int idx_z4 = 11;
    public static int idx_z5 = 1;
    public static int idx_z7 = 14;
    public static int idx_z8 = 48;
    /**
     * Holds 29 ids, so its valid positions are 0 to 28; for example styleable_a[3] is 2130968991.
     * Entries 3 to 8 are the six consecutive ids 2130968991 to 2130968996, the same six that
     * styleable_Z8 holds at positions 5 to 10, so one index cannot serve both arrays.
     */
    public static int[] styleable_a =
        new int[]
        {
            2130968673, 2130968680, 2130968681, 2130968991, 2130968992,
            2130968993, 2130968994, 2130968995, 2130968996, 2130969039,
            2130969083, 2130969084, 2130969118, 2130969320, 2130969328,
            2130969337, 2130969338, 2130969354, 2130969378, 2130969406,
            2130969540, 2130969675, 2130969766, 2130969784, 2130969785,
            2130970022, 2130970026, 2130970183, 2130970200
        };
    /**
     * A one-entry array: only index 0 reads a value, and any other index throws. Its single id,
     * 16842931, is also the first entry of styleable_k2, styleable_g3 and styleable_Y5.
     */
    public static int[] styleable_b = new int[] { 16842931 };
    public static int[] styleable_c = new int[] { 16843071 };
    /**
     * Has length 0, so every index is out of range and a loop over it runs zero times. styleable_z
     * is also empty, but each new int[0] expression creates its own object, so the two are
     * different references.
     */
    public static int[] styleable_d = new int[0];
    /**
     * Five of its six ids also appear in styleable_a, but at other positions: 2130969320 is at
     * index 3 here and at index 13 there. An index is therefore only correct for the array it was
     * made for, even when both arrays contain the id being looked up.
     */
    public static int[] styleable_e = new int[]
        {
            2130968673, 2130968680, 2130968874, 2130969320, 2130970026,
            2130970200
        };
    public static int[] styleable_f = new int[]
        { 2130969156, 2130969385 };
    /**
     * Like every array here that mixes small ids such as 16842994 with large ones such as
     * 2130968767, the small ones come first, because each array is in ascending order; its eight
     * entries take positions 0 to 7.
     */
    public static int[] styleable_g =
        new int[]
        {
            16842994, 2130968767, 2130968771, 2130969527, 2130969528,
            2130969668, 2130969949, 2130969960
        };
    /**
     * Holds the same six ids, in the same order, as styleable_e7, yet the two are separate array
     * objects, so a value written into one is not seen through the other.
     */
    public static int[] styleable_h =
        new int[]
        {
            16843036, 16843156, 16843157, 16843158, 16843532,
            16843533
        };
    /**
     * 16843161 is at index 1 here, at index 0 in styleable_j and the only entry of styleable_f7.
     */
    public static int[] styleable_i = new int[] { 16842960, 16843161 };
    public static int[] styleable_j =
        new int[] { 16843161, 16843849, 16843850, 16843851 };
    /**
     * Nine entries: three small ids at positions 0 to 2 and six large ones at 3 to 8, with
     * 2130969118 at index 3; that same id is the only entry of styleable_n2.
     */
    public static int[] styleable_k =
        new int[]
        {
            16842964, 16843919, 16844096, 2130969118, 2130969157,
            2130969514, 2130969515, 2130969516, 2130970010
        };
    public static int[] styleable_u =
        new int[]
        {
            2130970000, 2130970001, 2130970005, 2130970006
        };
    public static int[] styleable_v =
        new int[]
        { 2130969505, 2130969506, 2130969507 };
    /**
     * Empty like styleable_d: its length is 0 and reading any index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] styleable_z = new int[0];
    public static int[] styleable_A =
        new int[]
        { 16843033, 2130969987, 2130970180, 2130970181 };
    public static int[] styleable_B =
        new int[]
        { 16843074, 2130970174, 2130970175, 2130970176 };
    public static int[] styleable_C =
        new int[]
        {
            16842804, 16843117, 16843118, 16843119, 16843120,
            16843666, 16843667
        };
    public static int[] styleable_D =
        new int[]
        {
            16842804, 2130968666, 2130968667, 2130968668,
            2130968669, 2130968670, 2130969098, 2130969099,
            2130969100, 2130969101, 2130969103, 2130969104,
            2130969105, 2130969106, 2130969122, 2130969217,
            2130969253, 2130969262, 2130969433, 2130969518,
            2130970092, 2130970148
        };
    /**
     * At 127 entries this is the longest array here, with valid positions 0 to 126. Its two
     * smaller ids sit at 0 and 1, so the large ids start at position 2: 2130968579 to 2130968591
     * fill positions 2 to 14, and since 2130968592 is not listed, 2130968593 is at position 15.
     */
    public static int[] styleable_E =
        new int[]
        {
            16842839, 16842926, 2130968579, 2130968580,
            2130968581, 2130968582, 2130968583, 2130968584,
            2130968585, 2130968586, 2130968587, 2130968588,
            2130968589, 2130968590, 2130968591, 2130968593,
            2130968594, 2130968595, 2130968596, 2130968597,
            2130968598, 2130968599, 2130968600, 2130968601,
            2130968602, 2130968603, 2130968604, 2130968605,
            2130968606, 2130968607, 2130968608, 2130968609,
            2130968610, 2130968611, 2130968616, 2130968620,
            2130968621, 2130968623, 2130968624, 2130968664,
            2130968727, 2130968759, 2130968760, 2130968761,
            2130968762, 2130968763, 2130968773, 2130968774,
            2130968817, 2130968828, 2130968890, 2130968891,
            2130968892, 2130968894, 2130968895, 2130968896,
            2130968897, 2130968922, 2130968924, 2130968946,
            2130969006, 2130969077, 2130969081, 2130969082,
            2130969086, 2130969091, 2130969111, 2130969112,
            2130969115, 2130969116, 2130969117, 2130969337,
            2130969371, 2130969523, 2130969524, 2130969525,
            2130969526, 2130969530, 2130969531, 2130969532,
            2130969533, 2130969534, 2130969535, 2130969536,
            2130969537, 2130969538, 2130969729, 2130969730,
            2130969731, 2130969765, 2130969767, 2130969801,
            2130969803, 2130969804, 2130969805, 2130969859,
            2130969868, 2130969869, 2130969870, 2130969972,
            2130969973, 2130970037, 2130970115, 2130970117,
            2130970118, 2130970119, 2130970121, 2130970122,
            2130970123, 2130970124, 2130970136, 2130970137,
            2130970220, 2130970224, 2130970231, 2130970232,
            2130970293, 2130970313, 2130970314, 2130970315,
            2130970316, 2130970317, 2130970318, 2130970319,
            2130970320, 2130970321, 2130970322
        };
    /**
     * 22 entries, all from the larger range, so positions run 0 to 21; 2130968689 is not listed,
     * so 2130968688 is at position 5 and 2130968690 directly follows at position 6.
     */
    public static int[] styleable_F =
        new int[]
        {
            2130968674, 2130968684, 2130968685, 2130968686,
            2130968687, 2130968688, 2130968690, 2130968691,
            2130968692, 2130968693, 2130968694, 2130968695,
            2130968696, 2130968697, 2130968698, 2130969351,
            2130969352, 2130969596, 2130969689, 2130969691,
            2130970288, 2130970289
        };
    public static int[] styleable_c0 =
        new int[]
        {
            16843065, 2130969325, 2130969379, 2130969611,
            2130969933, 2130969944, 2130970246, 2130970249,
            2130970254
        };
    /**
     * 17 entries, positions 0 to 16; 2130969722, 2130969724 and 2130969725 sit at 13, 14 and 15
     * here, while styleable_q0 and styleable_Y2 hold the same three ids at other positions.
     */
    public static int[] styleable_l0 =
        new int[]
        {
            2130968618, 2130968682, 2130969118, 2130969175,
            2130969176, 2130969177, 2130969178, 2130969180,
            2130969181, 2130969182, 2130969329, 2130969605,
            2130969674, 2130969722, 2130969724, 2130969725,
            2130969818
        };
    public static int[] styleable_m0 =
        new int[] { 16843072, 2130968964, 2130969400 };
    /**
     * Positions 14 to 20 hold exactly the seven ids of styleable_Y2 in the same order, so a
     * position in styleable_Y2 matches this array by adding 14; for example styleable_Y2[3] and
     * styleable_q0[17] are both 2130969722.
     */
    public static int[] styleable_q0 =
        new int[]
        {
            16843039, 16843040, 16843840, 2130968682, 2130968711,
            2130968712, 2130968713, 2130968714, 2130968715,
            2130968717, 2130968718, 2130968719, 2130968720,
            2130969304, 2130969545, 2130969546, 2130969547,
            2130969722, 2130969724, 2130969725, 2130969728,
            2130969898, 2130969906, 2130969932
        };
    public static int[] styleable_O0 =
        new int[] { 2130968626 };
    public static int[] styleable_P0 =
        new int[] { 2130969798, 2130969930 };
    /**
     * 13 entries; between 2130968997 and 2130969003 it skips 2130968999 and 2130969002, which
     * styleable_z6 does list, so 2130969000 is at index 10 here but at index 3 in styleable_z6.
     */
    public static int[] styleable_Q0 =
        new int[]
        {
            16843071, 16843072, 2130968782, 2130968783, 2130968784,
            2130968786, 2130968787, 2130968789, 2130968997, 2130968998,
            2130969000, 2130969001, 2130969003
        };
    public static int[] styleable_S0 =
        new int[] { 16843016, 2130968813, 2130968814, 2130968815 };
    /**
     * 42 entries, positions 0 to 41, with seven smaller ids at positions 0 to 6. Its last five ids
     * start at position 37 with 2130969898 and end at position 41 with 2130970153.
     */
    public static int[] styleable_T0 =
        new int[]
        {
            16842804, 16842901, 16842904, 16842923, 16843039, 16843087,
            16843237, 2130968820, 2130968821, 2130968825, 2130968826,
            2130968829, 2130968830, 2130968831, 2130968833, 2130968834,
            2130968835, 2130968836, 2130968837, 2130968838, 2130968839,
            2130968844, 2130968845, 2130968846, 2130968848, 2130968867,
            2130968868, 2130968869, 2130968870, 2130968871, 2130968872,
            2130968873, 2130969134, 2130969326, 2130969356, 2130969360,
            2130969828, 2130969898, 2130969906, 2130969946, 2130970138,
            2130970153
        };
    public static int[] styleable_I1 =
        new int[]
        {
            2130968819, 2130968840, 2130968841, 2130968842,
            2130969883, 2130969961, 2130969962
        };
    public static int[] styleable_Q1 =
        new int[]
        { 2130969380, 2130969382, 2130969383 };
    public static int[] styleable_U1 =
        new int[] { 2130968863, 2130968866 };
    public static int[] styleable_X1 =
        new int[] { 2130968864, 2130969576, 2130969884 };
    public static int[] styleable_b2 =
        new int[]
        {
            2130968881, 2130968882, 2130968883, 2130969004, 2130969159,
            2130969160, 2130969161, 2130969162, 2130969163, 2130969164,
            2130969165, 2130969166, 2130969174, 2130969265, 2130969599,
            2130969839, 2130969841, 2130970011, 2130970183, 2130970188,
            2130970189, 2130970196, 2130970199, 2130970218
        };
    public static int[] styleable_c2 =
        new int[] { 2130969443, 2130969444 };
    public static int[] styleable_d2 =
        new int[]
        { 16843173, 16843551, 16844359, 2130968627, 2130969429 };
    public static int[] styleable_e2 =
        new int[]
        {
            16843015, 2130968764, 2130968778, 2130968779
        };
    /**
     * More than 100 entries, with 27 smaller ids at positions 0 to 26. 16843551 is at index 13
     * here but at index 15 in styleable_i2, whose list has 16843189 and 16843190 in front of it,
     * so indices worked out for one of these look-alike arrays do not carry over to the other.
     */
    public static int[] styleable_f2 =
        new int[]
        {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
            16843000, 16843001, 16843002, 16843039, 16843040, 16843071,
            16843072, 16843551, 16843552, 16843553, 16843554, 16843555,
            16843556, 16843557, 16843558, 16843559, 16843560, 16843701,
            16843702, 16843770, 16843840, 2130968633, 2130968636,
            2130968706, 2130968707, 2130968708, 2130968802, 2130968986,
            2130968987, 2130969097, 2130969233, 2130969234, 2130969235,
            2130969236, 2130969237, 2130969238, 2130969239, 2130969240,
            2130969241, 2130969242, 2130969243, 2130969244, 2130969245,
            2130969247, 2130969248, 2130969249, 2130969250, 2130969251,
            2130969311, 2130969445, 2130969446, 2130969447, 2130969448,
            2130969449, 2130969450, 2130969451, 2130969452, 2130969453,
            2130969454, 2130969455, 2130969456, 2130969457, 2130969458,
            2130969459, 2130969460, 2130969461, 2130969462, 2130969463,
            2130969464, 2130969465, 2130969466, 2130969467, 2130969468,
            2130969469, 2130969470, 2130969471, 2130969472, 2130969473,
            2130969474, 2130969475, 2130969476, 2130969477, 2130969478,
            2130969479, 2130969480, 2130969481, 2130969482, 2130969483,
            2130969484, 2130969485, 2130969486, 2130969487, 2130969488,
            2130969489, 2130969490, 2130969492, 2130969493, 2130969494,
            2130969495, 2130969496, 2130969497, 2130969498, 2130969499,
            2130969500, 2130969503, 2130969508, 2130969662, 2130969663,
            2130969737, 2130969746, 2130969753, 2130969793, 2130969794,
            2130969795, 2130970258, 2130970260, 2130970262, 2130970299
        };
    /**
     * Shares most of its ids with styleable_f2 and styleable_i2 but also lists 16842965 to
     * 16842969 early on, which moves every later shared id to a different position than in those
     * two arrays.
     */
    public static int[] styleable_g2 =
        new int[]
        {
            16842948, 16842965, 16842966, 16842967,
            16842968, 16842969, 16842972, 16842996,
            16842997, 16842998, 16842999, 16843000,
            16843001, 16843002, 16843039, 16843040,
            16843071, 16843072, 16843699, 16843700,
            16843701, 16843702, 16843840, 16844091,
            16844092, 2130968706, 2130968707, 2130968708,
            2130968802, 2130968854, 2130968855, 2130968856,
            2130968857, 2130968858, 2130968983, 2130968986,
            2130968987, 2130969233, 2130969234, 2130969235,
            2130969236, 2130969237, 2130969238, 2130969239,
            2130969240, 2130969241, 2130969242, 2130969243,
            2130969244, 2130969245, 2130969247, 2130969248,
            2130969249, 2130969250, 2130969251, 2130969311,
            2130969437, 2130969445, 2130969446, 2130969447,
            2130969448, 2130969449, 2130969450, 2130969451,
            2130969452, 2130969453, 2130969454, 2130969455,
            2130969456, 2130969457, 2130969458, 2130969459,
            2130969460, 2130969461, 2130969462, 2130969463,
            2130969464, 2130969465, 2130969466, 2130969467,
            2130969468, 2130969469, 2130969470, 2130969471,
            2130969472, 2130969473, 2130969474, 2130969475,
            2130969476, 2130969477, 2130969478, 2130969479,
            2130969480, 2130969481, 2130969482, 2130969483,
            2130969484, 2130969485, 2130969486, 2130969487,
            2130969488, 2130969489, 2130969490, 2130969492,
            2130969493, 2130969494, 2130969495, 2130969496,
            2130969497, 2130969498, 2130969499, 2130969500,
            2130969503, 2130969504, 2130969508
        };
    public static int[] styleable_h2 =
        new int[] { 2130968989, 2130969751 };
    /**
     * Skips 2130969463 and 2130969486, both listed in styleable_f2, so within the long run that
     * starts at 2130969445 the positions of later ids drift further from those in styleable_f2
     * after each skipped id.
     */
    public static int[] styleable_i2 =
        new int[]
        {
            16842948, 16842960, 16842972, 16842996, 16842997, 16842999,
            16843000, 16843001, 16843002, 16843039, 16843040, 16843071,
            16843072, 16843189, 16843190, 16843551, 16843552, 16843553,
            16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843701, 16843702, 16843770, 16843840, 2130968633,
            2130968636, 2130968706, 2130968707, 2130968708, 2130968802,
            2130968982, 2130968986, 2130968987, 2130969069, 2130969097,
            2130969233, 2130969234, 2130969235, 2130969236, 2130969237,
            2130969238, 2130969239, 2130969240, 2130969241, 2130969242,
            2130969243, 2130969244, 2130969245, 2130969247, 2130969248,
            2130969249, 2130969250, 2130969251, 2130969311, 2130969445,
            2130969446, 2130969447, 2130969448, 2130969449, 2130969450,
            2130969451, 2130969452, 2130969453, 2130969454, 2130969455,
            2130969456, 2130969457, 2130969458, 2130969459, 2130969460,
            2130969461, 2130969462, 2130969464, 2130969465, 2130969466,
            2130969467, 2130969468, 2130969469, 2130969470, 2130969471,
            2130969472, 2130969473, 2130969474, 2130969475, 2130969476,
            2130969477, 2130969478, 2130969479, 2130969480, 2130969481,
            2130969482, 2130969483, 2130969484, 2130969485, 2130969487,
            2130969488, 2130969489, 2130969490, 2130969492, 2130969493,
            2130969494, 2130969495, 2130969496, 2130969497, 2130969498,
            2130969499, 2130969500, 2130969503, 2130969508, 2130969662,
            2130969663, 2130969737, 2130969746, 2130969753, 2130969795,
            2130970260, 2130970262
        };
    public static int[] styleable_j2 =
        new int[] { 2130969427, 2130970008 };
    public static int[] styleable_k2 =
        new int[]
        {
            16842931, 2130969440, 2130969441, 2130969442, 2130969491,
            2130969501, 2130969502
        };
    public static int[] styleable_l2 =
        new int[]
        {
            2130968662, 2130969033, 2130969034, 2130969035, 2130969036,
            2130969037, 2130969038, 2130969040, 2130969041, 2130969042,
            2130969608
        };
    public static int[] styleable_m2 =
        new int[]
        {
            2130968659, 2130968660, 2130968699, 2130968889,
            2130969102, 2130969297, 2130969971, 2130970159
        };
    public static int[] styleable_n2 =
        new int[] { 2130969118 };
    public static int[] styleable_o2 =
        new int[]
        {
            2130968880, 2130969118, 2130969167, 2130969168,
            2130969326, 2130969946, 2130969951
        };
    public static int[] styleable_p2 =
        new int[] { 2130968709, 2130968710 };
    public static int[] styleable_s2 =
        new int[]
        {
            16842766, 2130968682, 2130968683, 2130968726,
            2130969118, 2130969134, 2130969183, 2130969185,
            2130969326, 2130969353, 2130969598, 2130969775,
            2130969828, 2130969898, 2130969906, 2130969946,
            2130970278
        };
    public static int[] styleable_I2 =
        new int[] { 2130968709 };
    public static int[] styleable_K2 =
        new int[] { 2130969417, 2130969519 };
    public static int[] styleable_N2 =
        new int[]
        {
            2130969254, 2130969255, 2130969256, 2130969257,
            2130969258, 2130969259, 2130969260
        };
    public static int[] styleable_O2 =
        new int[]
        {
            16844082, 16844083, 16844095, 16844143, 16844144,
            2130969252, 2130969261, 2130969262, 2130969263,
            2130970269
        };
    public static int[] styleable_P2 =
        new int[] { 16843017, 16843264, 2130969290 };
    /**
     * 16842961 is at index 2 here but at index 1 in styleable_U2, which lacks 16842960; both
     * arrays start with 16842755 at index 0.
     */
    public static int[] styleable_T2 =
        new int[] { 16842755, 16842960, 16842961 };
    public static int[] styleable_U2 =
        new int[] { 16842755, 16842961 };
    public static int[] styleable_V2 =
        new int[]
        {
            16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051
        };
    public static int[] styleable_W2 =
        new int[] { 16843173, 16844052 };
    public static int[] styleable_X2 =
        new int[]
        {
            2130968629, 2130968721, 2130968752, 2130969005, 2130969027,
            2130969372, 2130969373, 2130969374, 2130969375, 2130969720,
            2130969831, 2130969832, 2130969834, 2130970306
        };
    public static int[] styleable_Y2 =
        new int[]
        {
            2130969545, 2130969546, 2130969547, 2130969722, 2130969724,
            2130969725, 2130969728
        };
    /**
     * 19 entries, with 12 smaller ids at positions 0 to 11. styleable_b9 has the same run from
     * 16843552 on but not 16843551, so those shared ids sit one position lower there.
     */
    public static int[] styleable_Z2 =
        new int[]
        {
            16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969032, 2130969293, 2130969662, 2130969664, 2130970258, 2130970260, 2130970262
        };
    /**
     * Has the same first 16 ids as styleable_c3, then holds 2130970308 to 2130970312 where
     * styleable_c3 holds 2130970307 to 2130970311; both have 21 entries, yet index 16 gives
     * 2130970308 here and 2130970307 there.
     */
    public static int[] styleable_a3 =
        new int[]
        {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969032, 2130969293, 2130969662, 2130969664, 2130970260, 2130970262, 2130970308, 2130970309, 2130970310, 2130970311, 2130970312
        };
    public static int[] styleable_b3 =
        new int[]
        {
            2130969032, 2130969097, 2130969293, 2130969425, 2130969664, 2130969737, 2130969739, 2130969740, 2130969741, 2130969742, 2130969963, 2130970260
        };
    public static int[] styleable_c3 =
        new int[]
        {
            16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969032, 2130969293, 2130969662, 2130969664, 2130970260, 2130970262, 2130970307, 2130970308, 2130970309, 2130970310, 2130970311
        };
    public static int[] styleable_d3 =
        new int[]
        {
            2130969293, 2130969664, 2130969665, 2130969666, 2130969700, 2130969702, 2130969703, 2130970266, 2130970267, 2130970268, 2130970295, 2130970296, 2130970297
        };
    public static int[] styleable_e3 =
        new int[]
        {
            16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968706, 2130968707, 2130968708, 2130968802, 2130968986, 2130968987, 2130969311, 2130969445, 2130969446, 2130969447, 2130969448, 2130969449, 2130969450, 2130969451, 2130969452, 2130969453, 2130969454, 2130969455, 2130969456, 2130969457, 2130969458, 2130969459, 2130969460, 2130969461, 2130969462, 2130969463, 2130969464, 2130969465, 2130969466, 2130969467, 2130969468, 2130969469, 2130969470, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476, 2130969477, 2130969478, 2130969480, 2130969481, 2130969482, 2130969483, 2130969484, 2130969485, 2130969486, 2130969487, 2130969488, 2130969489, 2130969490, 2130969492, 2130969493, 2130969494, 2130969495, 2130969496, 2130969497, 2130969498, 2130969499, 2130969500, 2130969503, 2130969508, 2130969597, 2130969602, 2130969610, 2130969615
        };
    public static int[] styleable_f3 =
        new int[]
        {
            16842927, 16842948, 16843046, 16843047, 16843048, 2130969084, 2130969089, 2130969603, 2130969945
        };
    public static int[] styleable_g3 =
        new int[]
        {
            16842931, 16842996, 16842997, 16843137
        };
    public static int[] styleable_h3 = new int[] { 2130969377, 2130969381 };
    public static int[] styleable_i3 = new int[] { 16843436, 16843437 };
    public static int[] styleable_j3 =
        new int[] { 2130968675, 2130968676, 2130968677, 2130968678 };
    public static int[] styleable_o3 =
        new int[]
        {
            2130969548, 2130969549, 2130969550, 2130969551, 2130969552, 2130969553
        };
    public static int[] styleable_p3 =
        new int[]
        {
            16843296, 16843916, 2130969956, 2130969957, 2130969958, 2130969959
        };
    public static int[] styleable_w3 =
        new int[]
        {
            16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968682, 2130968683, 2130969014, 2130969118, 2130969354, 2130969357, 2130969358, 2130969359, 2130969361, 2130969362, 2130969828, 2130969898, 2130969906, 2130970014, 2130970015, 2130970204
        };
    public static int[] styleable_R3 = new int[]
        { 16842766, 2130968818, 2130969883, 2130969962 };
    public static int[] styleable_W3 =
        new int[]
        {
            16843277, 2130969053, 2130969054, 2130969055, 2130969056, 2130969680, 2130969802, 2130970327, 2130970328, 2130970329
        };
    public static int[] styleable_f4 =
        new int[]
        {
            16843191, 16843192, 16843193, 16843194, 2130969398, 2130969410, 2130969411, 2130969418, 2130969419, 2130969423
        };
    public static int[] styleable_q4 =
        new int[]
        {
            16843237, 2130968785, 2130968820, 2130968822, 2130968823, 2130968824, 2130968825, 2130969828, 2130969898, 2130969906, 2130970002, 2130970014, 2130970015
        };
    public static int[] styleable_B4 =
        new int[]
        {
            16843015, 2130968764, 2130968766, 2130968768, 2130968769, 2130968778, 2130968801, 2130968827, 2130969136, 2130969143, 2130970280
        };
    public static int[] styleable_M4 = new int[]
        { 2130970003, 2130970004 };
    public static int[] styleable_N4 = new int[]
        {
            2130969085, 2130969087, 2130969088, 2130969090, 2130969434
        };
    /**
     * Its two ids, 2130968778 and 2130970280, are at positions 5 and 10 of styleable_B4, so index
     * 1 here and index 10 there read the same id.
     */
    public static int[] styleable_S4 = new int[]
        { 2130968778, 2130970280 };
    /**
     * Holds only 2130969898 and 2130969906, at 0 and 1; the same adjacent pair recurs in many
     * other arrays, for example at positions 6 and 7 in styleable_J6.
     */
    public static int[] styleable_V4 = new int[]
        { 2130969898, 2130969906 };
    public static int[] styleable_Y4 = new int[]
        {
            2130970162, 2130970163, 2130970164, 2130970250, 2130970251,
            2130970252
        };
    public static int[] styleable_Z4 = new int[]
        { 16843958, 16844159, 2130969518 };
    public static int[] styleable_d5 = new int[]
        { 16842804, 16844159, 2130969518 };
    public static int[] styleable_h5 = new int[]
        { 2130968865, 2130969426 };
    public static int[] styleable_i5 = new int[]
        {
            2130969541, 2130969543, 2130969674, 2130970023,
            2130970187
        };
    public static int[] styleable_o5 = new int[]
        {
            16842766, 16842960, 16843156, 16843230, 16843231,
            16843232
        };
    public static int[] styleable_p5 = new int[]
        {
            16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
            16843231, 16843233, 16843234, 16843235, 16843236, 16843237,
            16843375, 2130968592, 2130968612, 2130968614, 2130968628,
            2130968990, 2130969361, 2130969362, 2130969690, 2130969934,
            2130970237
        };
    public static int[] styleable_q5 = new int[]
        {
            16842926, 16843052, 16843053, 16843054, 16843055,
            16843056, 16843057, 2130969774, 2130970016
        };
    public static int[] styleable_r5 = new int[]
        {
            2130969616, 2130969617, 2130969618, 2130969619,
            2130969620, 2130969621
        };
    public static int[] styleable_s5 = new int[]
        {
            2130968633, 2130968636, 2130969097, 2130969661,
            2130969663, 2130969737, 2130969793, 2130969794,
            2130969795, 2130970260
        };
    public static int[] styleable_t5 = new int[]
        { 2130969701, 2130969704 };
    public static int[] styleable_u5 = new int[]
        {
            2130968640, 2130969028, 2130969437, 2130969622,
            2130969662, 2130969947
        };
    public static int[] styleable_v5 = new int[]
        { 2130969058, 2130969438 };
    public static int[] styleable_w5 = new int[]
        {
            2130970089, 2130970090, 2130970091
        };
    public static int[] styleable_x5 = new int[]
        {
            16843093, 16843097, 16843173, 2130969544, 2130969898
        };
    public static int[] styleable_D5 =
        new int[]
        {
            2130968682, 2130969118, 2130969395, 2130969396,
            2130969402, 2130969403, 2130969407, 2130969408,
            2130969409, 2130969421, 2130969422, 2130969423,
            2130969432, 2130969604
        };
    public static int[] styleable_S5 = new int[]
        {
            2130969315, 2130969405, 2130969607, 2130969722,
            2130969728
        };
    public static int[] styleable_Y5 =
        new int[]
        {
            16842931, 16842964, 16842973, 16843039, 2130968729,
            2130969087, 2130969088, 2130969108, 2130969118,
            2130969315, 2130969396, 2130969399, 2130969401,
            2130969402, 2130969403, 2130969404, 2130969409,
            2130969410, 2130969411, 2130969412, 2130969413,
            2130969414, 2130969415, 2130969416, 2130969420,
            2130969423, 2130969424, 2130969604, 2130969898,
            2130969906, 2130970017, 2130970018, 2130970019,
            2130970020, 2130970241
        };
    public static int[] styleable_Z5 = new int[]
        { 2130968861, 2130970082 };
    public static int[] styleable_a6 =
        new int[]
        {
            2130968663, 2130969094, 2130969095, 2130969096,
            2130969517, 2130969593, 2130969601, 2130969667,
            2130969678, 2130969706, 2130969830, 2130969982,
            2130969983, 2130969984, 2130969985, 2130969986,
            2130970242, 2130970243, 2130970244
        };
    public static int[] styleable_b6 = new int[]
        { 16843126, 16843465, 2130969719 };
    public static int[] styleable_c6 = new int[] { 2130969999 };
    public static int[] styleable_d6 = new int[]
        {
            16842972, 16843551, 2130969479, 2130969662, 2130970299
        };
    public static int[] styleable_e6 = new int[] { 2130969576 };
    public static int[] styleable_g6 = new int[]
        { 2130969612, 2130970287 };
    public static int[] styleable_h6 = new int[]
        { 2130969721, 2130969727 };
    public static int[] styleable_i6 =
        new int[]
        {
            16842948, 16842987, 16842993, 2130969186, 2130969187,
            2130969188, 2130969189, 2130969190, 2130969439, 2130969825,
            2130969970, 2130969988
        };
    public static int[] styleable_j6 = new int[] { 2130969386 };
    public static int[] styleable_k6 = new int[] { 2130968716 };
    public static int[] styleable_m6 =
        new int[]
        {
            16842804, 16843087, 16843088, 2130969059, 2130969062,
            2130969118, 2130969266, 2130969327, 2130969674, 2130970014,
            2130970015, 2130970182
        };
    public static int[] styleable_n6 =
        new int[]
        {
            16842804, 16842970, 16843039, 16843087, 16843088, 16843296,
            16843364, 2130968634, 2130968635, 2130968665, 2130968867,
            2130968960, 2130969061, 2130969305, 2130969315, 2130969327,
            2130969366, 2130969436, 2130969796, 2130969797, 2130969849,
            2130969851, 2130969855, 2130970021, 2130970030, 2130970279,
            2130970305
        };
    public static int[] styleable_o6 =
        new int[]
        {
            2130969009, 2130969010, 2130969011, 2130969012,
            2130969013, 2130969015, 2130969016, 2130969017,
            2130969018, 2130969019
        };
    public static int[] styleable_z6 =
        new int[]
        {
            2130968997, 2130968998, 2130968999, 2130969000,
            2130969001, 2130969002, 2130969003, 2130969898,
            2130969906, 2130970014, 2130970015
        };
    public static int[] styleable_J6 =
        new int[]
        {
            16843039, 16843040, 16843840, 2130968682, 2130968711,
            2130969008, 2130969898, 2130969906
        };
    public static int[] styleable_P6 =
        new int[]
        {
            16842766, 16842788, 16843078, 16843486, 16843487,
            2130969312, 2130969313, 2130969430, 2130969431,
            2130969614, 2130970160, 2130970161, 2130970165,
            2130970166, 2130970167, 2130970171, 2130970172,
            2130970173, 2130970177, 2130970178, 2130970179,
            2130970246, 2130970247, 2130970248, 2130970253
        };
    public static int[] styleable_Q6 =
        new int[] { 2130969966, 2130969967, 2130969968 };
    public static int[] styleable_R6 =
        new int[]
        {
            16843039, 2130968613, 2130968637, 2130968679,
            2130968682, 2130968683, 2130969118, 2130969594,
            2130969898, 2130969906
        };
    public static int[] styleable_c7 =
        new int[]
        {
            16842930, 16843126, 16843131, 16843362, 2130969766
        };
    public static int[] styleable_d7 =
        new int[] { 16842960, 2130968988 };
    /**
     * Same six ids as styleable_h in the same order, so either array gives the same id for indices
     * 0 to 5, but they are separate objects.
     */
    public static int[] styleable_e7 =
        new int[]
        {
            16843036, 16843156, 16843157, 16843158, 16843532,
            16843533
        };
    public static int[] styleable_f7 =
        new int[] { 16843161 };
    public static int[] styleable_g7 =
        new int[] { 2130969065 };
    public static int[] styleable_h7 =
        new int[]
        {
            16843044, 16843045, 16843074, 2130969948, 2130969981,
            2130970035, 2130970036, 2130970038, 2130970168, 2130970169,
            2130970170, 2130970245, 2130970255, 2130970256
        };
    /**
     * Its single id, 2130970280, is also the last entry of styleable_B4 and of styleable_S4; only
     * index 0 is valid here.
     */
    public static int[] styleable_i7 =
        new int[] { 2130970280 };

    public static int[] styleable_k7 =
        new int[] { 16842754, 16842994, 16843087 };
    /**
     * 27 entries, positions 0 to 26, from 2130970039 to 2130970068. 2130970055, 2130970062 and
     * 2130970065 are not listed, so position 16 holds 2130970056 rather than 2130970055.
     */
    public static int[] styleable_l7 =
        new int[] { 2130970039, 2130970040, 2130970041, 2130970042,
                    2130970043, 2130970044, 2130970045, 2130970046,
                    2130970047, 2130970048, 2130970049, 2130970050,
                    2130970051, 2130970052, 2130970053, 2130970054,
                    2130970056, 2130970057, 2130970058, 2130970059,
                    2130970060, 2130970061, 2130970063, 2130970064,
                    2130970066, 2130970067, 2130970068 };
    public static int[] styleable_m7 =
        new int[]
        {
            16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165,
            2130969253, 2130969262, 2130970092, 2130970148
        };
    public static int[] styleable_A7 = new int[] { 2130970143 };
    /**
     * 72 entries, positions 0 to 71, which is exactly enough for the highest index value here, 71:
     * styleable_C7[71] is its last id, 2130970029, and an index one higher would throw.
     */
    public static int[] styleable_C7 =
        new int[]
        {
            16842766, 16842906, 16843039, 16843071, 16843088, 16843095,
            16843098, 2130968741, 2130968742, 2130968743, 2130968744,
            2130968745, 2130968746, 2130968747, 2130968748, 2130968749,
            2130968750, 2130968751, 2130969020, 2130969021, 2130969022,
            2130969023, 2130969024, 2130969025, 2130969124, 2130969125,
            2130969126, 2130969127, 2130969128, 2130969129, 2130969130,
            2130969131, 2130969137, 2130969138, 2130969139, 2130969140,
            2130969141, 2130969142, 2130969144, 2130969145, 2130969158,
            2130969321, 2130969322, 2130969323, 2130969324, 2130969331,
            2130969333, 2130969334, 2130969335, 2130969732, 2130969733,
            2130969734, 2130969735, 2130969736, 2130969748, 2130969749,
            2130969750, 2130969771, 2130969772, 2130969773, 2130969898,
            2130969906, 2130969992, 2130969993, 2130969994, 2130969995,
            2130969996, 2130969997, 2130969998, 2130970027, 2130970028,
            2130970029
        };
    public static int[] styleable_V8 =
        new int[] { 16842804, 2130969132, 2130969133 };
    /**
     * 30 entries, positions 0 to 29. It shares ids with styleable_a at shifted positions; for
     * example 2130969766 is at position 17 here and at position 22 in styleable_a.
     */
    public static int[] styleable_Z8 =
        new int[]
        {
            16842927, 16843072, 2130968765, 2130968878,
            2130968879, 2130968991, 2130968992, 2130968993,
            2130968994, 2130968995, 2130968996, 2130969540,
            2130969542, 2130969595, 2130969604, 2130969671,
            2130969672, 2130969766, 2130970022, 2130970024,
            2130970025, 2130970183, 2130970190, 2130970191,
            2130970192, 2130970193, 2130970194, 2130970195,
            2130970197, 2130970198
        };
    public static int[] styleable_a9 =
        new int[]
        {
            16842804, 16842904, 16842965, 16842998, 16843071,
            16843072, 16843087, 2130968682
        };
    public static int[] styleable_b9 =
        new int[]
        {
            16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130970258
        };
    public static int[] styleable_c9 =
        new int[]
        {
            16842960, 2130968671, 2130968984, 2130968985, 2130969113,
            2130969438, 2130969659, 2130969737, 2130969989, 2130970259,
            2130970261
        };
    public static int[] styleable_d9 =
        new int[]
        {
            2130968988, 2130969814, 2130969815, 2130969816, 2130969817
        };
    public static int[] styleable_e9 =
        new int[]
        {
            16842752, 16842970, 2130969723, 2130969726, 2130970158
        };
    public static int[] styleable_f9 =
        new int[]
        {
            16842964, 2130968682, 2130968683
        };
    /**
     * One entry, 16842948, which is also position 0 of styleable_f2, styleable_g2, styleable_i2,
     * styleable_e3 and styleable_i6 and position 1 of styleable_f3; only index 0 is valid here.
     */
    public static int[] styleable_g9 = new int[] { 16842948 };
    /**
     * Three entries, positions 0 to 2; its first id, 16842960, also opens styleable_d7 and
     * styleable_c9 and is at index 1 in styleable_T2.
     */
    public static int[] styleable_h9 =
        new int[]
        {
            16842960, 16842994, 16842995
        };
}
