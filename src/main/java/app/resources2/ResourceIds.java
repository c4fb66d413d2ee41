/*
 * Defines a fixed table of named int values and nothing else: a long list of small RES_ constants,
 * then a set of ARR_ arrays holding much larger ints. Every RES_ value lies between 0 and 73, and
 * many names share a value, so a number does not lead back to one name. Every non-empty ARR_ array
 * lists its elements in strictly ascending order, two arrays are empty, and several repeat or
 * contain parts of others. There are no methods and no call order; the arrays are created when the
 * class is first initialized.
 */
package app.resources2;

/**
 * The class is abstract and holds only static members, so no instance is ever needed to read a
 * value. The compiler-supplied constructor still allows a subclass, but a subclass reaches these
 * same static fields rather than copies of them. Declaration order carries no meaning for the RES_
 * constants, since each one is set by its own literal.
 */
public abstract class ResourceIds {
    /**
     * Every RES_ field is a compile-time constant, so the compiler copies its number into each
     * class that reads it. A change here reaches an already compiled caller only after that caller
     * is recompiled too. Reading such a constant also does not start this class's initialization,
     * whereas reading any ARR_ field does.
     */
    public static final int RES_A0 = 9;
    public static final int RES_A1 = 11;
    public static final int RES_A2 = 2;
    public static final int RES_A3 = 5;
    public static final int RES_A5 = 4;
    /**
     * RES_A6 is 4, the same as RES_A5 above, and RES_A7 and RES_A9 below are both 12. Two names
     * with equal values cannot both be case labels in one switch, because Java rejects duplicate
     * case constants. A number held in a variable also cannot tell which of the two names it came
     * from.
     */
    public static final int RES_A6 = 4;
    public static final int RES_A7 = 12;
    public static final int RES_A9 = 12;
    public static final int RES_Aa = 14;
    /**
     * RES_Ab, at 22, sits in one long run of values that climb by one. RES_eb is 0, and the
     * lower-case b names rise one step per letter to RES_zb at 21. The upper-case b names go on
     * from here to RES_Zb at 47, and the lower-case c names continue with RES_ac at 48 up to
     * RES_nc at 61. So RES_Db, three letters after RES_Ab, is 25.
     */
    public static final int RES_Ab = 22;
    public static final int RES_Ac = 1;
    public static final int RES_B0 = 10;
    public static final int RES_B1 = 12;
    public static final int RES_B2 = 3;
    public static final int RES_B3 = 6;
    /**
     * RES_B4 and RES_B8 are both 0, and 0 recurs under many more names below, such as RES_Ec,
     * RES_G, RES_l, RES_w and RES_zc. An int field that is never assigned also reads as 0, so such
     * a field cannot be told apart from any of these constants.
     */
    public static final int RES_B4 = 0;
    public static final int RES_B5 = 5;
    public static final int RES_B7 = 13;
    public static final int RES_B8 = 0;
    public static final int RES_B9 = 13;
    public static final int RES_Ba = 15;
    public static final int RES_Bb = 23;
    public static final int RES_Bc = 2;
    public static final int RES_C0 = 11;
    public static final int RES_C1 = 13;
    public static final int RES_C2 = 4;
    public static final int RES_C3 = 7;
    public static final int RES_C4 = 1;
    public static final int RES_C5 = 6;
    public static final int RES_C7 = 14;
    public static final int RES_C8 = 3;
    public static final int RES_C9 = 14;
    public static final int RES_Ca = 16;
    public static final int RES_Cb = 24;
    public static final int RES_D0 = 12;
    public static final int RES_D1 = 14;
    public static final int RES_D2 = 5;
    public static final int RES_D3 = 8;
    public static final int RES_D4 = 2;
    public static final int RES_D5 = 7;
    public static final int RES_D7 = 15;
    public static final int RES_D8 = 4;
    public static final int RES_D9 = 15;
    public static final int RES_Da = 17;
    public static final int RES_Db = 25;
    public static final int RES_E0 = 13;
    public static final int RES_E1 = 15;
    public static final int RES_E2 = 6;
    public static final int RES_E3 = 9;
    public static final int RES_E4 = 3;
    public static final int RES_E5 = 11;
    public static final int RES_E7 = 16;
    public static final int RES_E8 = 7;
    public static final int RES_E9 = 16;
    public static final int RES_Ea = 18;
    public static final int RES_Eb = 26;
    /**
     * RES_Ec starts the upper-case c names over at 0. RES_Ac and RES_Bc above are 1 and 2, while
     * RES_Ec through RES_Lc run from 0 to 7. A suffix letter therefore does not fix a value, and
     * each value has to be read from its own literal rather than inferred from a neighbour.
     */
    public static final int RES_Ec = 0;
    public static final int RES_F0 = 14;
    public static final int RES_F1 = 16;
    public static final int RES_F2 = 7;
    public static final int RES_F3 = 10;
    public static final int RES_F4 = 4;
    public static final int RES_F5 = 12;
    public static final int RES_F7 = 17;
    public static final int RES_F8 = 8;
    public static final int RES_F9 = 17;
    public static final int RES_Fa = 19;
    public static final int RES_Fb = 27;
    public static final int RES_Fc = 1;
    /**
     * RES_G comes before RES_G0 because the list follows character-code order. In that order a
     * shorter name sorts before a longer one with the same start, digits come before upper-case
     * letters, and upper-case letters come before lower-case ones. Keeping that order when adding
     * a name only makes it easier to find; no value depends on where a line is placed.
     */
    public static final int RES_G = 0;
    public static final int RES_G0 = 15;
    public static final int RES_G1 = 17;
    public static final int RES_G2 = 8;
    public static final int RES_G3 = 11;
    public static final int RES_G4 = 5;
    public static final int RES_G7 = 18;
    public static final int RES_G8 = 9;
    public static final int RES_G9 = 18;
    public static final int RES_Ga = 20;
    public static final int RES_Gb = 28;
    public static final int RES_Gc = 2;
    /**
     * The names with a bare one-letter suffix form their own count: RES_G is 0, RES_H is 1, and
     * each following letter adds one up to RES_Z at 19. So RES_P, seven letters after RES_I at 2,
     * is 9. The lower-case 0 names carry the count on, from RES_a0 at 20 to RES_g0 at 26.
     */
    public static final int RES_H = 1;
    public static final int RES_H0 = 16;
    public static final int RES_H1 = 18;
    public static final int RES_H2 = 9;
    public static final int RES_H3 = 12;
    public static final int RES_H4 = 6;
    public static final int RES_H5 = 0;
    public static final int RES_H7 = 19;
    public static final int RES_H8 = 10;
    public static final int RES_H9 = 19;
    public static final int RES_Ha = 21;
    public static final int RES_Hb = 29;
    public static final int RES_Hc = 3;
    public static final int RES_I = 2;
    public static final int RES_I1 = 19;
    public static final int RES_I2 = 10;
    public static final int RES_I3 = 15;
    public static final int RES_I4 = 7;
    public static final int RES_I5 = 1;
    public static final int RES_I7 = 20;
    public static final int RES_I8 = 11;
    public static final int RES_I9 = 20;
    public static final int RES_Ia = 22;
    public static final int RES_Ib = 30;
    public static final int RES_Ic = 4;
    public static final int RES_J = 3;
    public static final int RES_J0 = 0;
    public static final int RES_J1 = 20;
    public static final int RES_J2 = 11;
    public static final int RES_J3 = 16;
    public static final int RES_J4 = 8;
    public static final int RES_J5 = 2;
    public static final int RES_J7 = 21;
    public static final int RES_J8 = 16;
    public static final int RES_J9 = 21;
    public static final int RES_Ja = 23;
    public static final int RES_Jb = 31;
    public static final int RES_Jc = 5;
    public static final int RES_K = 4;
    public static final int RES_K0 = 1;
    public static final int RES_K1 = 21;
    public static final int RES_K2 = 12;
    public static final int RES_K4 = 9;
    public static final int RES_K5 = 3;
    public static final int RES_K7 = 22;
    public static final int RES_K8 = 17;
    public static final int RES_K9 = 22;
    public static final int RES_Ka = 24;
    public static final int RES_Kb = 32;
    public static final int RES_Kc = 6;
    public static final int RES_L = 5;
    public static final int RES_L0 = 2;
    public static final int RES_L1 = 22;
    public static final int RES_L2 = 13;
    public static final int RES_L3 = 0;
    public static final int RES_L4 = 10;
    public static final int RES_L5 = 4;
    public static final int RES_L6 = 0;
    public static final int RES_L7 = 23;
    public static final int RES_L8 = 24;
    public static final int RES_L9 = 23;
    public static final int RES_La = 25;
    public static final int RES_Lb = 33;
    public static final int RES_Lc = 7;
    public static final int RES_M = 6;
    public static final int RES_M1 = 23;
    public static final int RES_M2 = 14;
    public static final int RES_M4 = 11;
    public static final int RES_M5 = 6;
    public static final int RES_M6 = 1;
    public static final int RES_M7 = 24;
    public static final int RES_M8 = 27;
    public static final int RES_M9 = 24;
    public static final int RES_Ma = 26;
    public static final int RES_Mb = 34;
    public static final int RES_N = 7;
    public static final int RES_N0 = 0;
    public static final int RES_N1 = 24;
    public static final int RES_N2 = 15;
    public static final int RES_N3 = 0;
    public static final int RES_N4 = 12;
    public static final int RES_N5 = 7;
    public static final int RES_N6 = 2;
    public static final int RES_N7 = 25;
    public static final int RES_Nb = 35;
    public static final int RES_O = 8;
    public static final int RES_O0 = 1;
    public static final int RES_O1 = 25;
    public static final int RES_O2 = 16;
    public static final int RES_O3 = 1;
    public static final int RES_O4 = 13;
    public static final int RES_O5 = 8;
    public static final int RES_O6 = 3;
    public static final int RES_O7 = 26;
    public static final int RES_O8 = 0;
    public static final int RES_Oa = 0;
    public static final int RES_Ob = 36;
    public static final int RES_P = 9;
    public static final int RES_P0 = 2;
    public static final int RES_P1 = 26;
    public static final int RES_P2 = 17;
    public static final int RES_P4 = 14;
    public static final int RES_P5 = 9;
    public static final int RES_P6 = 4;
    public static final int RES_P7 = 27;
    public static final int RES_P8 = 1;
    public static final int RES_P9 = 0;
    public static final int RES_Pa = 1;
    public static final int RES_Pb = 37;
    public static final int RES_Q = 10;
    public static final int RES_Q0 = 3;
    public static final int RES_Q1 = 27;
    public static final int RES_Q2 = 18;
    public static final int RES_Q4 = 15;
    public static final int RES_Q5 = 10;
    public static final int RES_Q7 = 28;
    public static final int RES_Q8 = 2;
    public static final int RES_Q9 = 1;
    public static final int RES_Qa = 2;
    public static final int RES_Qb = 38;
    public static final int RES_R = 11;
    public static final int RES_R0 = 4;
    public static final int RES_R1 = 28;
    public static final int RES_R2 = 19;
    public static final int RES_R4 = 16;
    public static final int RES_R6 = 0;
    public static final int RES_R7 = 31;
    public static final int RES_R8 = 3;
    public static final int RES_R9 = 2;
    public static final int RES_Ra = 3;
    public static final int RES_Rb = 39;
    public static final int RES_S = 12;
    public static final int RES_S0 = 5;
    public static final int RES_S1 = 29;
    public static final int RES_S2 = 20;
    public static final int RES_S3 = 0;
    public static final int RES_S4 = 19;
    public static final int RES_S6 = 1;
    public static final int RES_S7 = 32;
    public static final int RES_S8 = 4;
    public static final int RES_S9 = 3;
    public static final int RES_Sa = 4;
    public static final int RES_Sb = 40;
    public static final int RES_T = 13;
    public static final int RES_T0 = 6;
    public static final int RES_T1 = 30;
    public static final int RES_T2 = 21;
    public static final int RES_T3 = 1;
    public static final int RES_T4 = 20;
    public static final int RES_T5 = 0;
    public static final int RES_T6 = 2;
    public static final int RES_T7 = 33;
    public static final int RES_T8 = 5;
    public static final int RES_T9 = 4;
    public static final int RES_Ta = 5;
    public static final int RES_Tb = 41;
    public static final int RES_U = 14;
    public static final int RES_U0 = 7;
    public static final int RES_U1 = 31;
    public static final int RES_U2 = 22;
    public static final int RES_U3 = 2;
    public static final int RES_U4 = 21;
    public static final int RES_U5 = 1;
    public static final int RES_U6 = 3;
    public static final int RES_U7 = 34;
    public static final int RES_U8 = 6;
    public static final int RES_U9 = 5;
    public static final int RES_Ua = 6;
    public static final int RES_Ub = 42;
    public static final int RES_V = 15;
    public static final int RES_V0 = 8;
    public static final int RES_V1 = 32;
    public static final int RES_V2 = 23;
    public static final int RES_V5 = 2;
    public static final int RES_V6 = 4;
    public static final int RES_V7 = 35;
    public static final int RES_V8 = 7;
    public static final int RES_V9 = 6;
    public static final int RES_Va = 7;
    public static final int RES_Vb = 43;
    public static final int RES_W = 16;
    public static final int RES_W0 = 9;
    public static final int RES_W1 = 33;
    public static final int RES_W4 = 0;
    public static final int RES_W5 = 3;
    public static final int RES_W6 = 5;
    public static final int RES_W8 = 8;
    public static final int RES_W9 = 7;
    public static final int RES_Wa = 8;
    public static final int RES_Wb = 44;
    public static final int RES_X = 17;
    public static final int RES_X0 = 10;
    public static final int RES_X1 = 34;
    public static final int RES_X2 = 0;
    public static final int RES_X4 = 1;
    public static final int RES_X5 = 4;
    public static final int RES_X6 = 6;
    public static final int RES_X8 = 9;
    public static final int RES_X9 = 8;
    public static final int RES_Xa = 9;
    public static final int RES_Xb = 45;
    public static final int RES_Y = 18;
    public static final int RES_Y0 = 11;
    public static final int RES_Y1 = 35;
    public static final int RES_Y2 = 1;
    public static final int RES_Y4 = 2;
    public static final int RES_Y6 = 7;
    public static final int RES_Y9 = 9;
    public static final int RES_Ya = 10;
    public static final int RES_Yb = 46;
    public static final int RES_Z = 19;
    public static final int RES_Z0 = 12;
    public static final int RES_Z1 = 36;
    public static final int RES_Z4 = 3;
    public static final int RES_Z5 = 0;
    public static final int RES_Z6 = 8;
    public static final int RES_Z8 = 0;
    public static final int RES_Za = 12;
    public static final int RES_Zb = 47;
    /**
     * RES_a0 and RES_A0 are separate names with unrelated values, 20 and 9, because Java names are
     * case-sensitive. A search that ignores case would merge the two.
     */
    public static final int RES_a0 = 20;
    public static final int RES_a1 = 13;
    public static final int RES_a2 = 37;
    public static final int RES_a6 = 1;
    public static final int RES_a7 = 9;
    public static final int RES_a9 = 1;
    public static final int RES_ab = 14;
    public static final int RES_ac = 48;
    public static final int RES_b0 = 21;
    public static final int RES_b1 = 14;
    public static final int RES_b2 = 39;
    public static final int RES_b4 = 3;
    public static final int RES_b5 = 1;
    public static final int RES_b7 = 10;
    public static final int RES_b9 = 2;
    public static final int RES_bc = 49;
    public static final int RES_c0 = 22;
    public static final int RES_c1 = 15;
    public static final int RES_c2 = 40;
    public static final int RES_c4 = 4;
    public static final int RES_c5 = 2;
    public static final int RES_c6 = 0;
    public static final int RES_c7 = 11;
    public static final int RES_c8 = 0;
    public static final int RES_c9 = 3;
    public static final int RES_cb = 0;
    public static final int RES_cc = 50;
    public static final int RES_d0 = 23;
    public static final int RES_d1 = 16;
    public static final int RES_d2 = 41;
    public static final int RES_d4 = 5;
    public static final int RES_d5 = 3;
    public static final int RES_d6 = 1;
    public static final int RES_d7 = 12;
    public static final int RES_d9 = 4;
    public static final int RES_dc = 51;
    public static final int RES_e0 = 24;
    public static final int RES_e1 = 17;
    public static final int RES_e5 = 4;
    public static final int RES_e7 = 13;
    public static final int RES_e8 = 0;
    public static final int RES_e9 = 5;
    public static final int RES_eb = 0;
    public static final int RES_ec = 52;
    public static final int RES_f0 = 25;
    public static final int RES_f1 = 18;
    public static final int RES_f2 = 0;
    public static final int RES_f5 = 5;
    public static final int RES_f6 = 0;
    public static final int RES_f7 = 14;
    public static final int RES_f8 = 1;
    public static final int RES_f9 = 6;
    public static final int RES_fb = 1;
    public static final int RES_fc = 53;
    public static final int RES_g0 = 26;
    public static final int RES_g1 = 19;
    public static final int RES_g2 = 1;
    public static final int RES_g5 = 7;
    public static final int RES_g6 = 1;
    public static final int RES_g7 = 15;
    public static final int RES_g9 = 9;
    public static final int RES_ga = 0;
    public static final int RES_gb = 2;
    public static final int RES_gc = 54;
    public static final int RES_h1 = 20;
    public static final int RES_h2 = 2;
    public static final int RES_h5 = 8;
    public static final int RES_h6 = 2;
    public static final int RES_h9 = 10;
    public static final int RES_hb = 3;
    public static final int RES_hc = 55;
    public static final int RES_i0 = 1;
    public static final int RES_i1 = 21;
    public static final int RES_i2 = 3;
    public static final int RES_i5 = 9;
    public static final int RES_i6 = 3;
    public static final int RES_i7 = 0;
    public static final int RES_ia = 0;
    public static final int RES_ib = 4;
    public static final int RES_ic = 56;
    public static final int RES_j0 = 2;
    public static final int RES_j1 = 23;
    public static final int RES_j2 = 4;
    public static final int RES_j5 = 10;
    public static final int RES_j6 = 4;
    public static final int RES_j7 = 1;
    public static final int RES_j8 = 0;
    public static final int RES_j9 = 2;
    public static final int RES_ja = 1;
    public static final int RES_jb = 5;
    public static final int RES_jc = 57;
    public static final int RES_k0 = 3;
    public static final int RES_k2 = 5;
    public static final int RES_k6 = 5;
    public static final int RES_k7 = 2;
    public static final int RES_k9 = 3;
    public static final int RES_ka = 2;
    public static final int RES_kb = 6;
    public static final int RES_kc = 58;
    /**
     * RES_l starts a one-letter count at 0: RES_m is 1, RES_n is 2, and so on up to RES_t at 8.
     * After that, RES_w starts again at 0, with RES_x at 1 and RES_y at 2.
     */
    public static final int RES_l = 0;
    public static final int RES_l0 = 4;
    public static final int RES_l2 = 6;
    public static final int RES_l3 = 0;
    public static final int RES_l5 = 0;
    public static final int RES_l6 = 6;
    public static final int RES_l7 = 3;
    public static final int RES_l8 = 0;
    public static final int RES_l9 = 4;
    public static final int RES_lb = 7;
    public static final int RES_lc = 59;
    public static final int RES_m = 1;
    public static final int RES_m0 = 5;
    public static final int RES_m3 = 2;
    public static final int RES_m5 = 1;
    public static final int RES_m7 = 4;
    public static final int RES_m9 = 5;
    public static final int RES_ma = 0;
    public static final int RES_mb = 8;
    public static final int RES_mc = 60;
    public static final int RES_n = 2;
    public static final int RES_n0 = 6;
    public static final int RES_n1 = 3;
    public static final int RES_n2 = 0;
    public static final int RES_n3 = 3;
    public static final int RES_n4 = 0;
    public static final int RES_n5 = 2;
    public static final int RES_n6 = 0;
    public static final int RES_n7 = 5;
    public static final int RES_n8 = 0;
    public static final int RES_n9 = 6;
    public static final int RES_na = 1;
    public static final int RES_nb = 9;
    public static final int RES_nc = 61;
    public static final int RES_o = 3;
    public static final int RES_o0 = 7;
    public static final int RES_o2 = 1;
    public static final int RES_o3 = 4;
    public static final int RES_o4 = 1;
    public static final int RES_o5 = 3;
    public static final int RES_o6 = 1;
    public static final int RES_o8 = 1;
    public static final int RES_oa = 2;
    public static final int RES_ob = 10;
    /**
     * RES_oc is 64, while RES_nc just above is 61, so the c-suffix run jumps past 62 and 63. It
     * then climbs by one again up to RES_xc at 73. Working out one of these values by adding one
     * to its neighbour would give 62 here instead of 64.
     */
    public static final int RES_oc = 64;
    public static final int RES_p = 4;
    public static final int RES_p0 = 8;
    public static final int RES_p2 = 2;
    public static final int RES_p3 = 5;
    public static final int RES_p5 = 4;
    public static final int RES_p6 = 2;
    public static final int RES_p7 = 1;
    public static final int RES_p8 = 2;
    public static final int RES_p9 = 0;
    public static final int RES_pa = 3;
    public static final int RES_pb = 11;
    public static final int RES_pc = 65;
    public static final int RES_q = 5;
    public static final int RES_q1 = 0;
    public static final int RES_q3 = 6;
    public static final int RES_q5 = 5;
    public static final int RES_q7 = 2;
    public static final int RES_q8 = 3;
    public static final int RES_q9 = 2;
    public static final int RES_qa = 4;
    public static final int RES_qb = 12;
    public static final int RES_qc = 66;
    public static final int RES_r = 6;
    public static final int RES_r0 = 0;
    public static final int RES_r1 = 1;
    public static final int RES_r2 = 0;
    public static final int RES_r5 = 6;
    public static final int RES_r6 = 0;
    public static final int RES_r7 = 3;
    public static final int RES_r8 = 4;
    public static final int RES_r9 = 3;
    public static final int RES_ra = 5;
    public static final int RES_rb = 13;
    public static final int RES_rc = 67;
    public static final int RES_s = 7;
    public static final int RES_s0 = 1;
    public static final int RES_s1 = 3;
    public static final int RES_s2 = 1;
    public static final int RES_s3 = 0;
    public static final int RES_s5 = 7;
    public static final int RES_s6 = 1;
    public static final int RES_s7 = 4;
    public static final int RES_s8 = 5;
    public static final int RES_s9 = 4;
    public static final int RES_sa = 6;
    public static final int RES_sb = 14;
    public static final int RES_sc = 68;
    public static final int RES_t = 8;
    public static final int RES_t0 = 2;
    public static final int RES_t1 = 4;
    public static final int RES_t3 = 1;
    public static final int RES_t4 = 0;
    public static final int RES_t5 = 8;
    public static final int RES_t6 = 2;
    public static final int RES_t7 = 5;
    public static final int RES_t8 = 6;
    public static final int RES_t9 = 5;
    public static final int RES_ta = 7;
    public static final int RES_tb = 15;
    public static final int RES_tc = 69;
    public static final int RES_u0 = 3;
    public static final int RES_u1 = 5;
    public static final int RES_u2 = 0;
    public static final int RES_u4 = 1;
    public static final int RES_u5 = 9;
    public static final int RES_u7 = 6;
    public static final int RES_u8 = 7;
    public static final int RES_u9 = 6;
    public static final int RES_ua = 8;
    public static final int RES_ub = 16;
    public static final int RES_uc = 70;
    public static final int RES_v0 = 4;
    public static final int RES_v1 = 6;
    public static final int RES_v2 = 1;
    public static final int RES_v3 = 0;
    public static final int RES_v4 = 2;
    public static final int RES_v7 = 7;
    public static final int RES_v8 = 8;
    public static final int RES_v9 = 7;
    public static final int RES_va = 9;
    public static final int RES_vb = 17;
    public static final int RES_vc = 71;
    public static final int RES_w = 0;
    public static final int RES_w0 = 5;
    public static final int RES_w1 = 7;
    public static final int RES_w2 = 2;
    public static final int RES_w3 = 1;
    public static final int RES_w4 = 3;
    public static final int RES_w5 = 0;
    public static final int RES_w6 = 0;
    public static final int RES_w7 = 8;
    public static final int RES_w8 = 9;
    public static final int RES_w9 = 8;
    public static final int RES_wa = 10;
    public static final int RES_wb = 18;
    public static final int RES_wc = 72;
    public static final int RES_x = 1;
    public static final int RES_x0 = 6;
    public static final int RES_x1 = 8;
    public static final int RES_x3 = 2;
    public static final int RES_x4 = 4;
    public static final int RES_x5 = 1;
    public static final int RES_x6 = 1;
    public static final int RES_x7 = 9;
    public static final int RES_x8 = 10;
    public static final int RES_x9 = 9;
    public static final int RES_xa = 11;
    public static final int RES_xb = 19;
    public static final int RES_xc = 73;
    public static final int RES_y = 2;
    public static final int RES_y0 = 7;
    public static final int RES_y1 = 9;
    public static final int RES_y2 = 0;
    public static final int RES_y3 = 3;
    public static final int RES_y4 = 5;
    public static final int RES_y5 = 2;
    public static final int RES_y6 = 2;
    public static final int RES_y7 = 10;
    public static final int RES_y8 = 11;
    public static final int RES_y9 = 10;
    public static final int RES_ya = 12;
    public static final int RES_yb = 20;
    public static final int RES_z0 = 8;
    public static final int RES_z1 = 10;
    public static final int RES_z2 = 1;
    public static final int RES_z3 = 4;
    public static final int RES_z4 = 6;
    public static final int RES_z5 = 3;
    public static final int RES_z6 = 3;
    public static final int RES_z7 = 11;
    public static final int RES_z8 = 12;
    public static final int RES_z9 = 11;
    public static final int RES_za = 13;
    public static final int RES_zb = 21;
    /**
     * RES_zc ends the constants at 0. Across all of them the largest value is 73, held by RES_xc,
     * and none is negative.
     */
    public static final int RES_zc = 0;

    /**
     * ARR_a holds 29 values, so its valid positions are 0 to 28, and ARR_a[29] throws
     * ArrayIndexOutOfBoundsException. Brackets written after the name give the same int[] type as
     * brackets written after int. Because the values are strictly ascending,
     * Arrays.binarySearch(ARR_a, 2130969881) returns 28, while a value not in the list gives a
     * negative result.
     */
    public static final int ARR_a[] = {
2130968667, 2130968674, 2130968675, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130968986, 2130969009, 2130969010, 2130969061, 2130969184, 2130969192, 2130969198, 2130969199, 2130969203, 2130969222, 2130969244, 2130969376, 2130969532, 2130969589, 2130969598, 2130969599, 2130969728, 2130969732, 2130969867, 2130969881 
    };

    /**
     * ARR_b has one element, 16842931, so only position 0 is valid. The same number is the first
     * element of ARR_g3, ARR_l4 and ARR_o7, yet each of those is a separate array object.
     */
    public static final int ARR_b[] = {
16842931 
    };

    /**
     * ARR_c holds only 16843071. That number is also at position 0 of ARR_m1 and at position 4 of
     * ARR_Dc, so the same value sits at a different position depending on the array.
     */
    public static final int ARR_c[] = {
16843071 
    };

    /**
     * ARR_d is empty: its length is 0, a for-each loop over it runs no times, and any index, even
     * 0, throws ArrayIndexOutOfBoundsException. ARR_z below is empty too, but the two are separate
     * objects, so they compare unequal with == and equal with Arrays.equals.
     */
    public static final int ARR_d[] = {
 
    };

    /**
     * Five of ARR_e's six values also occur in ARR_a; only 2130968854, at position 2, does not.
     * Positions still differ between the two arrays: 2130969184 is at position 3 here but at
     * position 13 in ARR_a.
     */
    public static final int ARR_e[] = {
2130968667, 2130968674, 2130968854, 2130969184, 2130969732, 2130969881 
    };

    public static final int ARR_f[] = {
2130969090, 2130969228 
    };

    /**
     * ARR_g shows the layout every mixed array here follows. Values near 16.8 million come before
     * values above 2.13 billion, simply because the elements are in ascending order. Here one
     * smaller value, 16842994, comes before seven larger ones.
     */
    public static final int ARR_g[] = {
16842994, 2130968742, 2130968745, 2130969363, 2130969364, 2130969527, 2130969666, 2130969674 
    };

    /**
     * ARR_h has the same six values, in the same order, as ARR_ba further down. They are still two
     * arrays, so ARR_h == ARR_ba is false while Arrays.equals(ARR_h, ARR_ba) is true.
     */
    public static final int ARR_h[] = {
16843036, 16843156, 16843157, 16843158, 16843532, 16843533 
    };

    /**
     * The first value, 16842960, also begins ARR_aa, ARR_Nc and ARR_Sc. The second, 16843161, is
     * the whole of ARR_ca and the first element of ARR_j, so it sits at position 1 here but at
     * position 0 in those two.
     */
    public static final int ARR_i[] = {
16842960, 16843161 
    };

    /**
     * ARR_j has four elements, so positions 0 to 3 are valid. The last three, 16843849 to
     * 16843851, have no gap, so at positions 1 to 3 each element equals 16843848 plus its
     * position.
     */
    public static final int ARR_j[] = {
16843161, 16843849, 16843850, 16843851 
    };

    /**
     * Three small values come before six large ones. Among the large ones is 2130969061, which is
     * the whole of ARR_j3 and also appears in ARR_a, ARR_q0, ARR_k3, ARR_u3, ARR_A4 and several
     * more.
     */
    public static final int ARR_k[] = {
16842964, 16843919, 16844096, 2130969061, 2130969091, 2130969352, 2130969353, 2130969354, 2130969718 
    };

    /**
     * ARR_u holds two pairs with no gap inside each: 2130969709 and 2130969710, then 2130969714
     * and 2130969715. Nearby values are held elsewhere: ARR_Z7 holds 2130969708, just below the
     * first pair, and ARR_R5 holds 2130969712 and 2130969713, which fall between the pairs.
     */
    public static final int ARR_u[] = {
2130969709, 2130969710, 2130969714, 2130969715 
    };

    /**
     * ARR_v's three values have no gap, so element i equals 2130969348 plus i for i from 0 to 2.
     * Position 2 holds 2130969350.
     */
    public static final int ARR_v[] = {
2130969348, 2130969349, 2130969350 
    };

    /**
     * ARR_z is the second empty array. Reading ARR_z[0] without first checking ARR_z.length throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int ARR_z[] = {
 
    };

    /**
     * ARR_A has one small value followed by three large ones. Its last two, 2130969864 and
     * 2130969865, are consecutive, and with four elements its valid positions are 0 to 3.
     */
    public static final int ARR_A[] = {
16843033, 2130969697, 2130969864, 2130969865 
    };

    /**
     * ARR_B's first value, 16843074, also sits at position 2 of ARR_ea. Its other three values,
     * 2130969858 to 2130969860, have no gap.
     */
    public static final int ARR_B[] = {
16843074, 2130969858, 2130969859, 2130969860 
    };

    /**
     * All seven values of ARR_C are below 17 million. The four at positions 1 to 4 run from
     * 16843117 to 16843120 without a gap, and the last two, 16843666 and 16843667, are consecutive
     * as well.
     */
    public static final int ARR_C[] = {
16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667 
    };

    /**
     * ARR_D has 22 elements, at positions 0 to 21. Its first value, 16842804, is also the first
     * value of ARR_C, ARR_p1, ARR_m8, ARR_A8, ARR_q6, ARR_yc and ARR_Dc. Four of its later values,
     * 2130969161, 2130969170, 2130969775 and 2130969831, are the last four elements of ARR_Na.
     */
    public static final int ARR_D[] = {
16842804, 2130968660, 2130968661, 2130968662, 2130968663, 2130968664, 2130969041, 2130969042, 2130969043, 2130969044, 2130969046, 2130969047, 2130969048, 2130969049, 2130969065, 2130969125, 2130969161, 2130969170, 2130969272, 2130969356, 2130969775, 2130969831 
    };

    /**
     * At 127 elements, ARR_E is the longest array in the class, with valid positions 0 to 126. Its
     * large values include long runs with no gap: 2130968579 to 2130968591 fills positions 2 to
     * 14, and 2130969948 to 2130969957 fills the last ten positions, 117 to 126. Its second value,
     * 16842926, is also the first value of ARR_D6.
     */
    public static final int ARR_E[] = {
16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968617, 2130968620, 2130968621, 2130968622, 2130968623, 2130968658, 2130968715, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738, 2130968747, 2130968748, 2130968782, 2130968793, 2130968867, 2130968868, 2130968869, 2130968871, 2130968872, 2130968873, 2130968874, 2130968899, 2130968901, 2130968923, 2130968954, 2130969006, 2130969007, 2130969008, 2130969012, 2130969017, 2130969054, 2130969055, 2130969058, 2130969059, 2130969060, 2130969198, 2130969216, 2130969359, 2130969360, 2130969361, 2130969362, 2130969365, 2130969366, 2130969367, 2130969368, 2130969369, 2130969370, 2130969371, 2130969372, 2130969373, 2130969560, 2130969561, 2130969562, 2130969588, 2130969590, 2130969606, 2130969608, 2130969609, 2130969610, 2130969637, 2130969640, 2130969641, 2130969642, 2130969684, 2130969685, 2130969739, 2130969798, 2130969800, 2130969801, 2130969802, 2130969804, 2130969805, 2130969806, 2130969807, 2130969818, 2130969819, 2130969884, 2130969885, 2130969887, 2130969888, 2130969934, 2130969948, 2130969949, 2130969950, 2130969951, 2130969952, 2130969953, 2130969954, 2130969955, 2130969956, 2130969957 
    };

    /**
     * ARR_F holds 27 values, and positions 7 to 17 hold the run 2130968684 to 2130968694 with no
     * gap. Within that stretch the element at position p is 2130968677 plus p; for example,
     * position 13 holds 2130968690.
     */
    public static final int ARR_F[] = {
2130968656, 2130968668, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130969200, 2130969201, 2130969271, 2130969457, 2130969461, 2130969539, 2130969541, 2130969932, 2130969933 
    };

    /**
     * ARR_h0 ends with 2130969896, 2130969899 and 2130969904, while ARR_o9 holds 2130969896 to
     * 2130969898 and 2130969903. So only 2130969896 is common to the two; the others are close in
     * value but not shared.
     */
    public static final int ARR_h0[] = {
16843065, 2130969189, 2130969223, 2130969471, 2130969659, 2130969661, 2130969896, 2130969899, 2130969904 
    };

    /**
     * ARR_q0 has 17 elements, with 2130969109 to 2130969115 at positions 3 to 9 and no gap between
     * them. Its three values 2130969552, 2130969554 and 2130969555 appear together again in ARR_M0
     * and ARR_a4.
     */
    public static final int ARR_q0[] = {
2130968619, 2130968676, 2130969061, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969193, 2130969466, 2130969531, 2130969552, 2130969554, 2130969555, 2130969620 
    };

    /**
     * ARR_I0 ends with 2130969646 and 2130969654, which is exactly the content of ARR_b6. That
     * pair also sits at or near the end of ARR_M0, ARR_h7, ARR_i9 and ARR_O9.
     */
    public static final int ARR_I0[] = {
16843072, 2130968929, 2130969238, 2130969646, 2130969654 
    };

    /**
     * ARR_M0 has 24 elements, and its first five match the first five of ARR_i9 exactly. Its run
     * 2130969404 to 2130969406 is also how ARR_a4 begins. Seven of ARR_a4's eight values occur
     * here; the only exception is 2130969557.
     */
    public static final int ARR_M0[] = {
16843039, 16843040, 16843840, 2130968676, 2130968701, 2130968702, 2130968703, 2130968704, 2130968705, 2130968707, 2130968708, 2130968709, 2130968710, 2130969177, 2130969404, 2130969405, 2130969406, 2130969552, 2130969554, 2130969555, 2130969559, 2130969646, 2130969654, 2130969658 
    };

    /**
     * ARR_k1 holds the single value 2130968624, so ARR_k1.length is 1 and only ARR_k1[0] can be
     * read.
     */
    public static final int ARR_k1[] = {
2130968624 
    };

    public static final int ARR_l1[] = {
2130969605, 2130969657 
    };

    /**
     * ARR_m1 has 13 elements. Its values 2130968945, 2130968946, 2130968948, 2130968949 and
     * 2130968951 all fall inside ARR_Y8's run from 2130968945 to 2130968951, which has no gap and
     * also holds 2130968947 and 2130968950.
     */
    public static final int ARR_m1[] = {
16843071, 16843072, 2130968759, 2130968760, 2130968761, 2130968763, 2130968764, 2130968765, 2130968945, 2130968946, 2130968948, 2130968949, 2130968951 
    };

    /**
     * ARR_o1 has one small value, followed by 2130968779 to 2130968781 with no gap.
     */
    public static final int ARR_o1[] = {
16843016, 2130968779, 2130968780, 2130968781 
    };

    /**
     * ARR_p1 has 42 elements: its seven values below 17 million fill positions 0 to 6, and its 35
     * larger values fill positions 7 to 41. Positions 14 to 20 hold 2130968798 to 2130968804, and
     * positions 25 to 31 hold 2130968847 to 2130968853, each run with no gap.
     */
    public static final int ARR_p1[] = {
16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968785, 2130968786, 2130968790, 2130968791, 2130968794, 2130968795, 2130968796, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130968803, 2130968804, 2130968809, 2130968810, 2130968811, 2130968813, 2130968847, 2130968848, 2130968849, 2130968850, 2130968851, 2130968852, 2130968853, 2130969077, 2130969190, 2130969204, 2130969208, 2130969623, 2130969646, 2130969654, 2130969663, 2130969821, 2130969836 
    };

    /**
     * ARR_e2 has seven values and shares 2130969643 and 2130969676 with ARR_V4, where those two
     * are the last elements. Its first value, 2130968784, is one above ARR_V4's 2130968783, but
     * the two arrays do not share it.
     */
    public static final int ARR_e2[] = {
2130968784, 2130968805, 2130968806, 2130968807, 2130969643, 2130969675, 2130969676 
    };

    public static final int ARR_m2[] = {
2130969224, 2130969226, 2130969227 
    };

    public static final int ARR_q2[] = {
2130968843, 2130968846 
    };

    /**
     * ARR_t2's middle value, 2130969435, is the only value in ARR_b8. Its first value, 2130968844,
     * lies between ARR_q2's two values, 2130968843 and 2130968846.
     */
    public static final int ARR_t2[] = {
2130968844, 2130969435, 2130969644 
    };

    /**
     * ARR_x2 has 24 elements, and positions 4 to 11 hold 2130969093 to 2130969100 with no gap.
     */
    public static final int ARR_x2[] = {
2130968858, 2130968859, 2130968860, 2130968952, 2130969093, 2130969094, 2130969095, 2130969096, 2130969097, 2130969098, 2130969099, 2130969100, 2130969108, 2130969172, 2130969460, 2130969631, 2130969633, 2130969719, 2130969867, 2130969869, 2130969870, 2130969877, 2130969880, 2130969883 
    };

    public static final int ARR_W2[] = {
2130969286, 2130969287 
    };

    /**
     * ARR_Z2 begins with 16843173, which is also the first value of ARR_Y3 and the value at
     * position 2 of ARR_K6.
     */
    public static final int ARR_Z2[] = {
16843173, 16843551, 16844359, 2130968625, 2130969267 
    };

    /**
     * Three of ARR_a3's four values, 16843015, 2130968739 and 2130968750, also occur in ARR_G5;
     * the fourth, 2130968751, does not.
     */
    public static final int ARR_a3[] = {
16843015, 2130968739, 2130968750, 2130968751 
    };

    /**
     * ARR_b3 has 124 elements and overlaps heavily with ARR_c3, ARR_e3 and ARR_j4. All four begin
     * with 16842948, the only value of ARR_Rc, and all four contain the run 2130969288 to
     * 2130969305 with no gap. Their other values differ, so the same number usually sits at a
     * different position in each.
     */
    public static final int ARR_b3[] = {
16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968630, 2130968633, 2130968696, 2130968697, 2130968698, 2130968778, 2130968934, 2130968935, 2130969040, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969180, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969346, 2130969351, 2130969521, 2130969522, 2130969568, 2130969575, 2130969581, 2130969600, 2130969601, 2130969602, 2130969907, 2130969909, 2130969911, 2130969939 
    };

    /**
     * ARR_c3 has 115 elements. It holds 16842965 to 16842969, which ARR_b3 lacks, and it lacks the
     * ten values 16843551 to 16843560 that ARR_b3 has. Its run starting at 2130969288 continues
     * with no gap up to 2130969333.
     */
    public static final int ARR_c3[] = {
16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968696, 2130968697, 2130968698, 2130968778, 2130968835, 2130968836, 2130968837, 2130968838, 2130968839, 2130968931, 2130968934, 2130968935, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969180, 2130969280, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969346, 2130969347, 2130969351 
    };

    public static final int ARR_d3[] = {
2130968937, 2130969580 
    };

    /**
     * ARR_e3 has 122 elements. Compared with ARR_b3, it adds 16843189, 16843190, 2130968930 and
     * 2130969004. It leaves out 2130969306 and 2130969329 from the middle run, and 2130969600,
     * 2130969601, 2130969907 and 2130969939 near the end.
     */
    public static final int ARR_e3[] = {
16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968630, 2130968633, 2130968696, 2130968697, 2130968698, 2130968778, 2130968930, 2130968934, 2130968935, 2130969004, 2130969040, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969180, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969330, 2130969331, 2130969332, 2130969333, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969346, 2130969351, 2130969521, 2130969522, 2130969568, 2130969575, 2130969581, 2130969602, 2130969909, 2130969911 
    };

    public static final int ARR_f3[] = {
2130969266, 2130969717 
    };

    /**
     * ARR_g3 starts with 16842931, the only value of ARR_b. Its values 2130969283 to 2130969285
     * have no gap, and neither do 2130969344 and 2130969345.
     */
    public static final int ARR_g3[] = {
16842931, 2130969283, 2130969284, 2130969285, 2130969334, 2130969344, 2130969345 
    };

    /**
     * ARR_h3 has 11 elements, and positions 2 to 6 hold 2130968981 to 2130968985. The next number,
     * 2130968986, is not here but in ARR_a.
     */
    public static final int ARR_h3[] = {
2130968655, 2130968979, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968987, 2130968988, 2130968989, 2130969468 
    };

    public static final int ARR_i3[] = {
2130968653, 2130968654, 2130968695, 2130968866, 2130969045, 2130969176, 2130969683, 2130969842 
    };

    /**
     * ARR_j3's only element, 2130969061, also appears in ARR_a, ARR_k, ARR_q0, ARR_k3, ARR_u3,
     * ARR_A4, ARR_Q6, ARR_o7, ARR_m8 and ARR_O9, at a different position in most of them.
     */
    public static final int ARR_j3[] = {
2130969061 
    };

    public static final int ARR_k3[] = {
2130968857, 2130969061, 2130969101, 2130969102, 2130969190, 2130969663, 2130969667 
    };

    /**
     * ARR_K3 below holds just 2130968699, the first of ARR_r3's two values. So ARR_K3[0] equals
     * ARR_r3[0], while ARR_r3[1] is 2130968700.
     */
    public static final int ARR_r3[] = {
2130968699, 2130968700 
    };

    /**
     * ARR_u3 has 17 elements and starts with 16842766, as do ARR_V4, ARR_o9, ARR_B6 and ARR_db.
     * Positions 1 and 2 hold 2130968676 and 2130968677, a pair also found in ARR_A4, ARR_O9 and
     * ARR_Qc.
     */
    public static final int ARR_u3[] = {
16842766, 2130968676, 2130968677, 2130968714, 2130969061, 2130969077, 2130969116, 2130969117, 2130969190, 2130969202, 2130969459, 2130969596, 2130969623, 2130969646, 2130969654, 2130969663, 2130969927 
    };

    public static final int ARR_K3[] = {
2130968699 
    };

    public static final int ARR_M3[] = {
2130969255, 2130969357 
    };

    /**
     * ARR_P3's seven values run from 2130969162 to 2130969168 with no gap, so the element at
     * position p is 2130969162 plus p. Position 4, for example, holds 2130969166.
     */
    public static final int ARR_P3[] = {
2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168 
    };

    /**
     * ARR_Q3 has ten values: five below 17 million and five above 2.13 billion. 2130969169 to
     * 2130969171 are consecutive, and 2130969170 also appears in ARR_D and ARR_Na.
     */
    public static final int ARR_Q3[] = {
16844082, 16844083, 16844095, 16844143, 16844144, 2130969160, 2130969169, 2130969170, 2130969171, 2130969916 
    };

    public static final int ARR_R3[] = {
16843017, 16843264, 2130969174 
    };

    /**
     * ARR_W3 just below is ARR_V3 without its middle value, 16842960. So 16842961 sits at position
     * 2 in ARR_V3 but at position 1 in ARR_W3, and a position found in one array does not carry
     * over to the other.
     */
    public static final int ARR_V3[] = {
16842755, 16842960, 16842961 
    };

    public static final int ARR_W3[] = {
16842755, 16842961 
    };

    /**
     * All twelve values of ARR_X3 are below 17 million. The last four, 16844048 to 16844051, have
     * no gap, and ARR_Y3's second value, 16844052, is the next number after them.
     */
    public static final int ARR_X3[] = {
16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 
    };

    public static final int ARR_Y3[] = {
16843173, 16844052 
    };

    /**
     * ARR_Z3 has 14 values, and 2130969217 to 2130969220 are consecutive at positions 5 to 8.
     */
    public static final int ARR_Z3[] = {
2130968627, 2130968711, 2130968733, 2130968953, 2130968974, 2130969217, 2130969218, 2130969219, 2130969220, 2130969550, 2130969625, 2130969626, 2130969628, 2130969941 
    };

    public static final int ARR_a4[] = {
2130969404, 2130969405, 2130969406, 2130969552, 2130969554, 2130969555, 2130969557, 2130969559 
    };

    /**
     * ARR_e4 has 19 elements, and ARR_Mc matches part of it: ARR_Mc[i] equals ARR_e4[i + 1] for i
     * from 0 to 10. ARR_Mc[11], which is 2130969907, equals ARR_e4[16]. The rest of ARR_e4 has no
     * counterpart in ARR_Mc.
     */
    public static final int ARR_e4[] = {
16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968978, 2130969175, 2130969521, 2130969523, 2130969907, 2130969909, 2130969911 
    };

    /**
     * ARR_f4 and ARR_h4 both have 21 elements and match at positions 0 to 15. From position 16 on
     * they are offset by one: ARR_f4 holds 2130969943 to 2130969947, while ARR_h4 holds 2130969942
     * to 2130969946. So at position 16, ARR_f4 gives 2130969943 and ARR_h4 gives 2130969942.
     */
    public static final int ARR_f4[] = {
16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968978, 2130969175, 2130969521, 2130969523, 2130969909, 2130969911, 2130969943, 2130969944, 2130969945, 2130969946, 2130969947 
    };

    /**
     * ARR_g4 has 12 values, and positions 6 to 9 hold 2130969570 to 2130969573 with no gap.
     */
    public static final int ARR_g4[] = {
2130968978, 2130969040, 2130969175, 2130969264, 2130969523, 2130969568, 2130969570, 2130969571, 2130969572, 2130969573, 2130969677, 2130969909 
    };

    public static final int ARR_h4[] = {
16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968978, 2130969175, 2130969521, 2130969523, 2130969909, 2130969911, 2130969942, 2130969943, 2130969944, 2130969945, 2130969946 
    };

    /**
     * ARR_i4's 13 values include three short runs: 2130969523 to 2130969525, 2130969913 to
     * 2130969915, and 2130969936 to 2130969938.
     */
    public static final int ARR_i4[] = {
2130969175, 2130969523, 2130969524, 2130969525, 2130969542, 2130969544, 2130969545, 2130969913, 2130969914, 2130969915, 2130969936, 2130969937, 2130969938 
    };

    /**
     * ARR_j4 has 76 elements, and its nine values below 17 million fill positions 0 to 8. Its run
     * starting at 2130969288 skips 2130969322 and 2130969334. The first of those appears in
     * ARR_a8, and the second in ARR_g3.
     */
    public static final int ARR_j4[] = {
16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968696, 2130968697, 2130968698, 2130968778, 2130968934, 2130968935, 2130969180, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969346, 2130969351, 2130969458, 2130969463, 2130969470, 2130969474 
    };

    /**
     * ARR_k4 has nine values, with 16843046 to 16843048 among them and no gap.
     */
    public static final int ARR_k4[] = {
16842927, 16842948, 16843046, 16843047, 16843048, 2130969010, 2130969015, 2130969464, 2130969662 
    };

    /**
     * ARR_l4 starts with 16842931, the only value of ARR_b. It is followed by 16842996 and
     * 16842997, a pair also found in ARR_b3, ARR_c3, ARR_e3 and ARR_j4.
     */
    public static final int ARR_l4[] = {
16842931, 16842996, 16842997, 16843137 
    };

    public static final int ARR_m4[] = {
2130969221, 2130969225 
    };

    public static final int ARR_p4[] = {
16843436, 16843437 
    };

    /**
     * ARR_q4 holds 2130968669 to 2130968672 at positions 0 to 3 and then 2130968676, so the run
     * with no gap ends at position 3.
     */
    public static final int ARR_q4[] = {
2130968669, 2130968670, 2130968671, 2130968672, 2130968676 
    };

    /**
     * ARR_r4's six values run from 2130969407 to 2130969412 with no gap, so position 5 holds
     * 2130969412.
     */
    public static final int ARR_r4[] = {
2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412 
    };

    /**
     * ARR_s4's last four values, 2130969670 to 2130969673, are consecutive and fill positions 3 to
     * 6.
     */
    public static final int ARR_s4[] = {
16843296, 16843916, 2130969053, 2130969670, 2130969671, 2130969672, 2130969673 
    };

    /**
     * ARR_A4 has 22 elements, and all three of ARR_Qc's values are in it: 16842964, 2130968676 and
     * 2130968677 are ARR_A4[0], ARR_A4[6] and ARR_A4[7]. Positions 1 to 4, which hold 16843191 to
     * 16843194, are also the first four values of ARR_k5.
     */
    public static final int ARR_A4[] = {
16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968676, 2130968677, 2130968962, 2130969061, 2130969203, 2130969205, 2130969206, 2130969207, 2130969209, 2130969210, 2130969623, 2130969646, 2130969654, 2130969720, 2130969721, 2130969882 
    };

    public static final int ARR_V4[] = {
16842766, 2130968783, 2130969643, 2130969676 
    };

    /**
     * ARR_a5 has 11 values. 2130968992 to 2130968995 fill positions 2 to 5, and 2130969962 to
     * 2130969964 fill the last three positions, 8 to 10.
     */
    public static final int ARR_a5[] = {
16843277, 2130968676, 2130968992, 2130968993, 2130968994, 2130968995, 2130969537, 2130969607, 2130969962, 2130969963, 2130969964 
    };

    public static final int ARR_k5[] = {
16843191, 16843192, 16843193, 16843194, 2130969236, 2130969248, 2130969249, 2130969256, 2130969257, 2130969262 
    };

    /**
     * ARR_v5 has 13 values, with 2130968787 to 2130968790 at positions 3 to 6. It ends with
     * 2130969720 and 2130969721, a pair also found in ARR_A4, ARR_m8 and ARR_Y8.
     */
    public static final int ARR_v5[] = {
16843237, 2130968762, 2130968785, 2130968787, 2130968788, 2130968789, 2130968790, 2130969623, 2130969646, 2130969654, 2130969711, 2130969720, 2130969721 
    };

    /**
     * ARR_G5 has 11 values and holds both values of ARR_Y5, 2130968750 and 2130969929, at
     * positions 5 and 10. 2130969929 is also the only value of ARR_fa.
     */
    public static final int ARR_G5[] = {
16843015, 2130968739, 2130968741, 2130968743, 2130968744, 2130968750, 2130968777, 2130968792, 2130969079, 2130969086, 2130969929 
    };

    public static final int ARR_R5[] = {
2130969712, 2130969713 
    };

    public static final int ARR_S5[] = {
2130969011, 2130969013, 2130969014, 2130969016, 2130969273 
    };

    public static final int ARR_Y5[] = {
2130968750, 2130969929 
    };

    /**
     * ARR_b6 holds just 2130969646 and 2130969654. The same pair appears together in many arrays,
     * among them ARR_I0, ARR_M0, ARR_p1, ARR_u3, ARR_A4, ARR_Y8 and ARR_db.
     */
    public static final int ARR_b6[] = {
2130969646, 2130969654 
    };

    /**
     * ARR_e6 has two runs with no gap: 2130969845 to 2130969848 at positions 0 to 3, and
     * 2130969900 to 2130969902 at positions 4 to 6.
     */
    public static final int ARR_e6[] = {
2130969845, 2130969846, 2130969847, 2130969848, 2130969900, 2130969901, 2130969902 
    };

    /**
     * ARR_m6 and ARR_q6 differ only in their first value, 16843958 against 16842804. Positions 1
     * and 2 hold 16844159 and 2130969356 in both.
     */
    public static final int ARR_m6[] = {
16843958, 16844159, 2130969356 
    };

    public static final int ARR_q6[] = {
16842804, 16844159, 2130969356 
    };

    public static final int ARR_u6[] = {
2130968676, 2130968845, 2130969265 
    };

    public static final int ARR_v6[] = {
2130969377, 2130969379, 2130969531, 2130969729, 2130969868 
    };

    /**
     * ARR_B6's first five values all occur in ARR_C6, but its sixth, 16843232, does not: ARR_C6
     * has 16843231 and then jumps to 16843233.
     */
    public static final int ARR_B6[] = {
16842766, 16842960, 16843156, 16843230, 16843231, 16843232 
    };

    /**
     * ARR_C6 has 23 elements and starts with 16842754, which is also the first value of ARR_ha.
     * Positions 7 to 11 hold 16843233 to 16843237 with no gap.
     */
    public static final int ARR_C6[] = {
16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968626, 2130968938, 2130969209, 2130969210, 2130969540, 2130969660, 2130969890 
    };

    /**
     * ARR_D6's positions 1 to 6 hold 16843052 to 16843057 with no gap. Its first value, 16842926,
     * is the second value of ARR_E.
     */
    public static final int ARR_D6[] = {
16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969595, 2130969722 
    };

    /**
     * ARR_E6's six values have no gap, so the element at position p is 2130969475 plus p; position
     * 5 holds 2130969480.
     */
    public static final int ARR_E6[] = {
2130969475, 2130969476, 2130969477, 2130969478, 2130969479, 2130969480 
    };

    /**
     * ARR_F6 starts with 2130968630 and 2130968633, the same two values that open the large part
     * of ARR_b3 and ARR_e3. Positions 6 to 8 hold 2130969600 to 2130969602.
     */
    public static final int ARR_F6[] = {
2130968630, 2130968633, 2130969040, 2130969520, 2130969522, 2130969568, 2130969600, 2130969601, 2130969602, 2130969909 
    };

    public static final int ARR_G6[] = {
2130969543, 2130969546 
    };

    public static final int ARR_H6[] = {
2130968636, 2130968975, 2130969280, 2130969481, 2130969521, 2130969664 
    };

    public static final int ARR_I6[] = {
2130968996, 2130969281 
    };

    public static final int ARR_J6[] = {
2130969772, 2130969773, 2130969774 
    };

    public static final int ARR_K6[] = {
16843093, 16843097, 16843173, 2130969403, 2130969646 
    };

    /**
     * ARR_Q6 has 16 values and includes two short runs: 2130969245 to 2130969247, and 2130969259
     * to 2130969262.
     */
    public static final int ARR_Q6[] = {
2130968615, 2130968676, 2130969061, 2130969234, 2130969235, 2130969240, 2130969241, 2130969245, 2130969246, 2130969247, 2130969259, 2130969260, 2130969261, 2130969262, 2130969270, 2130969465 
    };

    public static final int ARR_h7[] = {
2130969183, 2130969243, 2130969467, 2130969552, 2130969557, 2130969559, 2130969646, 2130969654 
    };

    /**
     * ARR_o7 has 36 elements. Positions 16 to 23 hold 2130969247 to 2130969254, a run of eight
     * with no gap, and positions 31 to 34 hold 2130969723 to 2130969726.
     */
    public static final int ARR_o7[] = {
16842931, 16842964, 16842973, 16843039, 2130968717, 2130969013, 2130969014, 2130969051, 2130969061, 2130969183, 2130969235, 2130969237, 2130969239, 2130969240, 2130969241, 2130969242, 2130969247, 2130969248, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969258, 2130969260, 2130969262, 2130969263, 2130969465, 2130969646, 2130969654, 2130969723, 2130969724, 2130969725, 2130969726, 2130969891 
    };

    public static final int ARR_W7[] = {
2130968842, 2130969770 
    };

    /**
     * ARR_X7 has 19 values, and positions 11 to 15 hold 2130969692 to 2130969696 with no gap.
     */
    public static final int ARR_X7[] = {
2130968657, 2130969037, 2130969038, 2130969039, 2130969355, 2130969454, 2130969462, 2130969526, 2130969535, 2130969548, 2130969624, 2130969692, 2130969693, 2130969694, 2130969695, 2130969696, 2130969892, 2130969893, 2130969894 
    };

    public static final int ARR_Y7[] = {
16843126, 16843465, 2130969549 
    };

    public static final int ARR_Z7[] = {
2130969708 
    };

    public static final int ARR_a8[] = {
16842972, 16843551, 2130969322, 2130969521, 2130969939 
    };

    public static final int ARR_b8[] = {
2130969435 
    };

    public static final int ARR_d8[] = {
2130969472, 2130969931 
    };

    public static final int ARR_g8[] = {
2130969551, 2130969558 
    };

    /**
     * ARR_h8 has 12 values, and positions 3 to 7 hold 2130969118 to 2130969122 with no gap. Its
     * first value, 16842948, is the only value of ARR_Rc.
     */
    public static final int ARR_h8[] = {
16842948, 16842987, 16842993, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969282, 2130969622, 2130969682, 2130969698 
    };

    public static final int ARR_i8[] = {
2130969229 
    };

    public static final int ARR_k8[] = {
2130968706 
    };

    public static final int ARR_m8[] = {
16842804, 16843087, 16843088, 2130968676, 2130968997, 2130969000, 2130969061, 2130969173, 2130969191, 2130969531, 2130969720, 2130969721, 2130969866 
    };

    /**
     * ARR_A8 has 29 elements, the same length as ARR_a, yet the two share no value, so equal
     * length says nothing about content. Positions 22 to 24 hold 2130969634 to 2130969636.
     */
    public static final int ARR_A8[] = {
16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968631, 2130968632, 2130968659, 2130968666, 2130968676, 2130968847, 2130968928, 2130968999, 2130969178, 2130969183, 2130969191, 2130969211, 2130969279, 2130969603, 2130969604, 2130969634, 2130969635, 2130969636, 2130969727, 2130969736, 2130969928, 2130969940 
    };

    /**
     * ARR_N8 has ten values: 2130968957 to 2130968961 at positions 0 to 4, then 2130968963 to
     * 2130968967 at positions 5 to 9, skipping 2130968962. So position p holds 2130968957 plus p
     * up to position 4, and 2130968958 plus p after that; position 6 holds 2130968964.
     */
    public static final int ARR_N8[] = {
2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968963, 2130968964, 2130968965, 2130968966, 2130968967 
    };

    /**
     * ARR_Y8's first seven values, 2130968945 to 2130968951, fill positions 0 to 6 with no gap.
     * The array ends with ARR_b6's pair followed by 2130969720 and 2130969721.
     */
    public static final int ARR_Y8[] = {
2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130969646, 2130969654, 2130969720, 2130969721 
    };

    public static final int ARR_i9[] = {
16843039, 16843040, 16843840, 2130968676, 2130968701, 2130968956, 2130969646, 2130969654 
    };

    /**
     * ARR_o9 has 25 elements. Its large values include four runs of three with no gap, at
     * positions 12 to 14, 15 to 17, 18 to 20 and 21 to 23; the last of these is 2130969896 to
     * 2130969898.
     */
    public static final int ARR_o9[] = {
16842766, 16842788, 16843078, 16843486, 16843487, 2130969181, 2130969182, 2130969268, 2130969269, 2130969473, 2130969843, 2130969844, 2130969849, 2130969850, 2130969851, 2130969855, 2130969856, 2130969857, 2130969861, 2130969862, 2130969863, 2130969896, 2130969897, 2130969898, 2130969903 
    };

    public static final int ARR_N9[] = {
2130969679, 2130969680, 2130969681 
    };

    public static final int ARR_O9[] = {
16843039, 2130968613, 2130968634, 2130968673, 2130968676, 2130968677, 2130969061, 2130969455, 2130969646, 2130969654 
    };

    /**
     * ARR_Z9 starts with 16842930 and shares 16843126 with ARR_Y7, where it is the first value.
     * Its last value, 2130969589, also appears in ARR_a and ARR_Cc.
     */
    public static final int ARR_Z9[] = {
16842930, 16843126, 16843131, 16843362, 2130969589 
    };

    /**
     * ARR_aa's second value, 2130968936, is also the first value of ARR_Oc.
     */
    public static final int ARR_aa[] = {
16842960, 2130968936 
    };

    /**
     * ARR_ba holds the same six values as ARR_h, in the same order, but it is a separate array
     * object.
     */
    public static final int ARR_ba[] = {
16843036, 16843156, 16843157, 16843158, 16843532, 16843533 
    };

    public static final int ARR_ca[] = {
16843161 
    };

    public static final int ARR_da[] = {
2130969001 
    };

    /**
     * ARR_ea has 14 values, with 16843074 from ARR_B at position 2. 2130969852 to 2130969854 have
     * no gap, and neither do 2130969905 and 2130969906 at the end.
     */
    public static final int ARR_ea[] = {
16843044, 16843045, 16843074, 2130969665, 2130969691, 2130969737, 2130969738, 2130969740, 2130969852, 2130969853, 2130969854, 2130969895, 2130969905, 2130969906 
    };

    public static final int ARR_fa[] = {
2130969929 
    };

    /**
     * Each of ARR_ha's three values also appears elsewhere. 16842754 opens ARR_C6, 16842994 opens
     * ARR_g, and 16843087 appears in ARR_p1, ARR_m8, ARR_A8 and ARR_Dc.
     */
    public static final int ARR_ha[] = {
16842754, 16842994, 16843087 
    };

    /**
     * ARR_la has 27 values. Positions 0 to 21 hold 2130969741 plus the position, so position 21
     * holds 2130969762. The run then skips 2130969763 and 2130969766: position 22 holds
     * 2130969764, and positions 24 to 26 hold 2130969767 to 2130969769.
     */
    public static final int ARR_la[] = {
2130969741, 2130969742, 2130969743, 2130969744, 2130969745, 2130969746, 2130969747, 2130969748, 2130969749, 2130969750, 2130969751, 2130969752, 2130969753, 2130969754, 2130969755, 2130969756, 2130969757, 2130969758, 2130969759, 2130969760, 2130969761, 2130969762, 2130969764, 2130969765, 2130969767, 2130969768, 2130969769 
    };

    /**
     * ARR_Na has 16 elements. Its twelve values below 17 million fill positions 0 to 11, and its
     * last four are values also found in ARR_D.
     */
    public static final int ARR_Na[] = {
16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969161, 2130969170, 2130969775, 2130969831 
    };

    public static final int ARR_bb[] = {
2130969826 
    };

    /**
     * ARR_db has 74 elements, with its seven values below 17 million at positions 0 to 6.
     * Positions 7 to 17 hold 2130968722 to 2130968732, eleven values with no gap.
     */
    public static final int ARR_db[] = {
16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968722, 2130968723, 2130968724, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968732, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968976, 2130968977, 2130969067, 2130969068, 2130969069, 2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969080, 2130969081, 2130969082, 2130969083, 2130969084, 2130969085, 2130969087, 2130969088, 2130969092, 2130969185, 2130969186, 2130969187, 2130969188, 2130969194, 2130969195, 2130969196, 2130969197, 2130969563, 2130969564, 2130969565, 2130969566, 2130969567, 2130969577, 2130969578, 2130969579, 2130969592, 2130969593, 2130969594, 2130969646, 2130969654, 2130969701, 2130969702, 2130969703, 2130969704, 2130969705, 2130969706, 2130969707, 2130969733, 2130969734, 2130969735 
    };

    public static final int ARR_yc[] = {
16842804, 2130969075, 2130969076 
    };

    /**
     * ARR_Cc has 30 elements. Positions 5 to 10 hold 2130968939 to 2130968944, the same run that
     * fills positions 3 to 8 of ARR_a.
     */
    public static final int ARR_Cc[] = {
16842927, 16843072, 2130968740, 2130968855, 2130968856, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943, 2130968944, 2130969376, 2130969378, 2130969456, 2130969465, 2130969529, 2130969530, 2130969589, 2130969728, 2130969730, 2130969731, 2130969867, 2130969871, 2130969872, 2130969873, 2130969874, 2130969875, 2130969876, 2130969878, 2130969879 
    };

    /**
     * ARR_Dc's first seven values are all below 17 million, so its single large value, 2130968676,
     * is last, at position 7.
     */
    public static final int ARR_Dc[] = {
16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968676 
    };

    public static final int ARR_Mc[] = {
16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969907 
    };

    public static final int ARR_Nc[] = {
16842960, 2130968665, 2130968932, 2130968933, 2130969056, 2130969281, 2130969518, 2130969568, 2130969699, 2130969908, 2130969910 
    };

    public static final int ARR_Oc[] = {
2130968936, 2130969616, 2130969617, 2130969618, 2130969619 
    };

    /**
     * ARR_Pc starts with 16842752, the smallest value in any of the arrays. Its 2130969553 and
     * 2130969556 lie between ARR_g8's two values, 2130969551 and 2130969558.
     */
    public static final int ARR_Pc[] = {
16842752, 16842970, 2130969553, 2130969556, 2130969841 
    };

    /**
     * ARR_Qc's three values all occur in ARR_A4. Its last two, 2130968676 and 2130968677, are also
     * found in ARR_u3 and ARR_O9.
     */
    public static final int ARR_Qc[] = {
16842964, 2130968676, 2130968677 
    };

    /**
     * ARR_Rc holds only 16842948. That value is at position 0 of ARR_b3, ARR_c3, ARR_e3, ARR_j4
     * and ARR_h8, and at position 1 of ARR_k4.
     */
    public static final int ARR_Rc[] = {
16842948 
    };

    /**
     * ARR_Sc's last two values, 16842994 and 16842995, are consecutive. Its first, 16842960, also
     * opens ARR_i, ARR_aa and ARR_Nc.
     */
    public static final int ARR_Sc[] = {
16842960, 16842994, 16842995 
    };

}
