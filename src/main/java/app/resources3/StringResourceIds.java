/*
 * Maps names to Android resource ids as plain static final ints, so callers can pass a name
 * instead of a bare number to resource lookups. The class is abstract and has only fields, so
 * nothing here computes or keeps state. The first block sets every value as a fixed int literal
 * under STRING_ and STRING_LC_ names with letter and digit suffixes. The second block copies each
 * id from the generated R class under the resource's own name: most come from R.string and four
 * come from R.drawable. The two blocks never refer to each other, so changing one leaves the other
 * untouched.
 */
package app.resources3;

import nl.anwb.veiligrijdenautoverzekeringsensor.R;

/**
 * String resource ids.
 */
public abstract class StringResourceIds {
	/**
	 * Each literal field is a compile-time constant, so Java copies its value into every class
	 * that reads it. Changing a number here only takes effect in callers after they are
	 * recompiled. None of these values reads R, so each keeps the number written here whatever R
	 * assigns.
	 */
	public static final int STRING_LC_A = 2132017152;
	/**
	 * Read the names in sequence: STRING_LC_A to STRING_LC_Z, then STRING_A to STRING_Z, then the
	 * same two runs with suffix 0, then suffix 1, and so on. Taken in that order, every literal is
	 * larger than the one before it, so no two fields share a value. For example, STRING_LC_Z is
	 * 2132017203 and STRING_A is 2132017204.
	 */
	public static final int STRING_LC_B = 2132017153;
	public static final int STRING_LC_C = 2132017154;
	public static final int STRING_LC_D = 2132017155;
	/**
	 * Neighbouring letters need not hold neighbouring numbers. STRING_LC_D is 2132017155 and
	 * STRING_LC_E is 2132017157, so 2132017156 has no field here. Never derive one id by adding an
	 * offset to another; use the field for that exact name.
	 */
	public static final int STRING_LC_E = 2132017157;
	public static final int STRING_LC_F = 2132017162;
	public static final int STRING_LC_G = 2132017163;
	public static final int STRING_LC_H = 2132017164;
	public static final int STRING_LC_I = 2132017166;
	public static final int STRING_LC_J = 2132017167;
	public static final int STRING_LC_K = 2132017168;
	public static final int STRING_LC_L = 2132017172;
	public static final int STRING_LC_M = 2132017173;
	public static final int STRING_LC_N = 2132017174;
	public static final int STRING_LC_O = 2132017175;
	public static final int STRING_LC_P = 2132017176;
	/**
	 * STRING_LC_P is 2132017176 and STRING_LC_Q is 2132017185, a jump of 9. Values inside such
	 * jumps belong to no name in this class, so a range check between two fields can match ids
	 * that this class never names.
	 */
	public static final int STRING_LC_Q = 2132017185;
	public static final int STRING_LC_R = 2132017186;
	public static final int STRING_LC_S = 2132017189;
	public static final int STRING_LC_T = 2132017192;
	public static final int STRING_LC_U = 2132017193;
	public static final int STRING_LC_V = 2132017194;
	public static final int STRING_LC_W = 2132017198;
	public static final int STRING_LC_X = 2132017199;
	public static final int STRING_LC_Y = 2132017202;
	public static final int STRING_LC_Z = 2132017203;
	/**
	 * The plain STRING_ run starts one above STRING_LC_Z at 2132017204. Within this run, STRING_E
	 * to STRING_L are eight consecutive values, 2132017216 to 2132017223.
	 */
	public static final int STRING_A = 2132017204;
	public static final int STRING_B = 2132017205;
	public static final int STRING_C = 2132017209;
	public static final int STRING_D = 2132017210;
	public static final int STRING_E = 2132017216;
	public static final int STRING_F = 2132017217;
	public static final int STRING_G = 2132017218;
	public static final int STRING_H = 2132017219;
	public static final int STRING_I = 2132017220;
	public static final int STRING_J = 2132017221;
	public static final int STRING_K = 2132017222;
	public static final int STRING_L = 2132017223;
	public static final int STRING_M = 2132017226;
	public static final int STRING_N = 2132017231;
	public static final int STRING_O = 2132017234;
	public static final int STRING_P = 2132017235;
	public static final int STRING_Q = 2132017237;
	public static final int STRING_R = 2132017239;
	public static final int STRING_S = 2132017240;
	public static final int STRING_T = 2132017242;
	public static final int STRING_U = 2132017243;
	public static final int STRING_V = 2132017245;
	public static final int STRING_W = 2132017249;
	public static final int STRING_X = 2132017253;
	public static final int STRING_Y = 2132017254;
	public static final int STRING_Z = 2132017255;
	/**
	 * The names start again at STRING_LC_A0 after STRING_Z. STRING_LC_A0 is 2132017256, one above
	 * STRING_Z at 2132017255, so the rising order carries on across the change of suffix.
	 */
	public static final int STRING_LC_A0 = 2132017256;
	public static final int STRING_LC_B0 = 2132017257;
	public static final int STRING_LC_C0 = 2132017259;
	public static final int STRING_LC_D0 = 2132017260;
	public static final int STRING_LC_E0 = 2132017261;
	public static final int STRING_LC_F0 = 2132017262;
	public static final int STRING_LC_G0 = 2132017263;
	public static final int STRING_LC_H0 = 2132017264;
	public static final int STRING_LC_I0 = 2132017265;
	public static final int STRING_LC_J0 = 2132017266;
	public static final int STRING_LC_K0 = 2132017267;
	public static final int STRING_LC_L0 = 2132017270;
	public static final int STRING_LC_M0 = 2132017271;
	public static final int STRING_LC_N0 = 2132017272;
	public static final int STRING_LC_O0 = 2132017273;
	public static final int STRING_LC_P0 = 2132017275;
	public static final int STRING_LC_Q0 = 2132017277;
	public static final int STRING_LC_R0 = 2132017278;
	public static final int STRING_LC_S0 = 2132017279;
	public static final int STRING_LC_T0 = 2132017280;
	public static final int STRING_LC_U0 = 2132017281;
	public static final int STRING_LC_V0 = 2132017283;
	public static final int STRING_LC_W0 = 2132017288;
	public static final int STRING_LC_X0 = 2132017289;
	public static final int STRING_LC_Y0 = 2132017290;
	public static final int STRING_LC_Z0 = 2132017292;
	/**
	 * STRING_A0 is 2132017295, three above STRING_LC_Z0 at 2132017292. After a jump to 2132017309
	 * at STRING_B0, the run from STRING_C0 to STRING_U0 is consecutive: 2132017311 plus 18 gives
	 * 2132017329.
	 */
	public static final int STRING_A0 = 2132017295;
	public static final int STRING_B0 = 2132017309;
	public static final int STRING_C0 = 2132017311;
	public static final int STRING_D0 = 2132017312;
	public static final int STRING_E0 = 2132017313;
	public static final int STRING_F0 = 2132017314;
	public static final int STRING_G0 = 2132017315;
	public static final int STRING_H0 = 2132017316;
	public static final int STRING_I0 = 2132017317;
	public static final int STRING_J0 = 2132017318;
	public static final int STRING_K0 = 2132017319;
	public static final int STRING_L0 = 2132017320;
	public static final int STRING_M0 = 2132017321;
	public static final int STRING_N0 = 2132017322;
	public static final int STRING_O0 = 2132017323;
	public static final int STRING_P0 = 2132017324;
	public static final int STRING_Q0 = 2132017325;
	public static final int STRING_R0 = 2132017326;
	public static final int STRING_S0 = 2132017327;
	public static final int STRING_T0 = 2132017328;
	public static final int STRING_U0 = 2132017329;
	public static final int STRING_V0 = 2132017331;
	public static final int STRING_W0 = 2132017332;
	public static final int STRING_X0 = 2132017333;
	public static final int STRING_Y0 = 2132017334;
	public static final int STRING_Z0 = 2132017335;
	/**
	 * Only STRING_LC_A1 and STRING_LC_B1 of the suffix-1 lowercase run are declared here.
	 * STRING_LC_C1 to STRING_LC_Z1 come further down, after STRING_LC_B2. Source order is
	 * therefore not numeric order, and a new field must take its value from its place in the name
	 * sequence, not from the line above.
	 */
	public static final int STRING_LC_A1 = 2132017336;
	public static final int STRING_LC_B1 = 2132017337;
	/**
	 * STRING_A1 is 2132017402, 65 above STRING_LC_B1 at 2132017337 on the line before. Numerically
	 * that span holds STRING_LC_C1 to STRING_LC_Z1 (2132017348 to 2132017399), which are declared
	 * later.
	 */
	public static final int STRING_A1 = 2132017402;
	public static final int STRING_B1 = 2132017403;
	public static final int STRING_C1 = 2132017404;
	public static final int STRING_D1 = 2132017405;
	public static final int STRING_E1 = 2132017406;
	public static final int STRING_F1 = 2132017407;
	public static final int STRING_G1 = 2132017408;
	public static final int STRING_H1 = 2132017410;
	public static final int STRING_I1 = 2132017414;
	public static final int STRING_J1 = 2132017421;
	public static final int STRING_K1 = 2132017425;
	public static final int STRING_L1 = 2132017426;
	public static final int STRING_M1 = 2132017427;
	public static final int STRING_N1 = 2132017428;
	/**
	 * STRING_O1 at 2132017450 sits 22 above STRING_N1 at 2132017428, the widest jump inside the
	 * suffix-1 plain run.
	 */
	public static final int STRING_O1 = 2132017450;
	public static final int STRING_P1 = 2132017459;
	public static final int STRING_Q1 = 2132017463;
	public static final int STRING_R1 = 2132017467;
	public static final int STRING_S1 = 2132017473;
	public static final int STRING_T1 = 2132017474;
	public static final int STRING_U1 = 2132017475;
	public static final int STRING_V1 = 2132017476;
	public static final int STRING_W1 = 2132017478;
	public static final int STRING_X1 = 2132017479;
	public static final int STRING_Y1 = 2132017480;
	public static final int STRING_Z1 = 2132017481;
	/**
	 * STRING_LC_A2 and STRING_LC_B2 (2132017482, 2132017483) follow STRING_Z1 (2132017481)
	 * directly, even though the rest of their run, from STRING_LC_C2, is declared further down.
	 */
	public static final int STRING_LC_A2 = 2132017482;
	public static final int STRING_LC_B2 = 2132017483;
	/**
	 * This run fills the span between STRING_LC_B1 (2132017337) and STRING_A1 (2132017402).
	 * STRING_LC_C1 starts at 2132017348 and STRING_LC_Z1 ends at 2132017399, so the names keep
	 * rising in value across the two places where they are declared.
	 */
	public static final int STRING_LC_C1 = 2132017348;
	public static final int STRING_LC_D1 = 2132017349;
	public static final int STRING_LC_E1 = 2132017350;
	public static final int STRING_LC_F1 = 2132017351;
	public static final int STRING_LC_G1 = 2132017352;
	public static final int STRING_LC_H1 = 2132017353;
	public static final int STRING_LC_I1 = 2132017357;
	public static final int STRING_LC_J1 = 2132017360;
	public static final int STRING_LC_K1 = 2132017361;
	public static final int STRING_LC_L1 = 2132017363;
	public static final int STRING_LC_M1 = 2132017366;
	public static final int STRING_LC_N1 = 2132017369;
	public static final int STRING_LC_O1 = 2132017370;
	public static final int STRING_LC_P1 = 2132017371;
	public static final int STRING_LC_Q1 = 2132017373;
	public static final int STRING_LC_R1 = 2132017375;
	public static final int STRING_LC_S1 = 2132017386;
	public static final int STRING_LC_T1 = 2132017387;
	public static final int STRING_LC_U1 = 2132017391;
	public static final int STRING_LC_V1 = 2132017395;
	public static final int STRING_LC_W1 = 2132017396;
	public static final int STRING_LC_X1 = 2132017397;
	public static final int STRING_LC_Y1 = 2132017398;
	/**
	 * STRING_A2 stands in the source between STRING_LC_Y1 and STRING_LC_Z1. By value, at
	 * 2132017533, it comes right after STRING_LC_Z2 (2132017532) further down. Because field order
	 * has no effect on values, this placement changes nothing at run time.
	 */
	public static final int STRING_A2 = 2132017533;
	public static final int STRING_LC_Z1 = 2132017399;
	public static final int STRING_B2 = 2132017534;
	public static final int STRING_C2 = 2132017535;
	public static final int STRING_D2 = 2132017536;
	public static final int STRING_E2 = 2132017541;
	public static final int STRING_F2 = 2132017544;
	public static final int STRING_G2 = 2132017547;
	public static final int STRING_H2 = 2132017549;
	public static final int STRING_I2 = 2132017558;
	public static final int STRING_J2 = 2132017559;
	public static final int STRING_K2 = 2132017563;
	public static final int STRING_L2 = 2132017564;
	public static final int STRING_M2 = 2132017565;
	public static final int STRING_N2 = 2132017566;
	public static final int STRING_O2 = 2132017567;
	public static final int STRING_P2 = 2132017568;
	public static final int STRING_Q2 = 2132017580;
	/**
	 * STRING_R2 at 2132017596 is 16 above STRING_Q2 at 2132017580, and STRING_S2 jumps another 11
	 * to 2132017607, so the gaps in this run are uneven.
	 */
	public static final int STRING_R2 = 2132017596;
	public static final int STRING_S2 = 2132017607;
	public static final int STRING_T2 = 2132017608;
	public static final int STRING_U2 = 2132017609;
	public static final int STRING_V2 = 2132017610;
	public static final int STRING_W2 = 2132017613;
	public static final int STRING_X2 = 2132017617;
	public static final int STRING_Y2 = 2132017618;
	public static final int STRING_Z2 = 2132017620;
	/**
	 * STRING_LC_A3 and STRING_LC_B3 (2132017623, 2132017624) follow STRING_Z2 (2132017620).
	 * STRING_LC_C3, declared further down, continues at 2132017625.
	 */
	public static final int STRING_LC_A3 = 2132017623;
	public static final int STRING_LC_B3 = 2132017624;
	/**
	 * This run from STRING_LC_C2 to STRING_LC_Z2 spans 2132017486 to 2132017532. It lies between
	 * STRING_LC_B2 (2132017483) and STRING_A2 (2132017533), ending one below STRING_A2.
	 */
	public static final int STRING_LC_C2 = 2132017486;
	public static final int STRING_LC_D2 = 2132017487;
	public static final int STRING_LC_E2 = 2132017488;
	public static final int STRING_LC_F2 = 2132017489;
	public static final int STRING_LC_G2 = 2132017491;
	public static final int STRING_LC_H2 = 2132017492;
	public static final int STRING_LC_I2 = 2132017493;
	public static final int STRING_LC_J2 = 2132017494;
	public static final int STRING_LC_K2 = 2132017495;
	public static final int STRING_LC_L2 = 2132017503;
	public static final int STRING_LC_M2 = 2132017504;
	public static final int STRING_LC_N2 = 2132017505;
	public static final int STRING_LC_O2 = 2132017506;
	public static final int STRING_LC_P2 = 2132017507;
	public static final int STRING_LC_Q2 = 2132017508;
	public static final int STRING_LC_R2 = 2132017509;
	public static final int STRING_LC_S2 = 2132017519;
	public static final int STRING_LC_T2 = 2132017520;
	public static final int STRING_LC_U2 = 2132017521;
	public static final int STRING_LC_V2 = 2132017522;
	public static final int STRING_LC_W2 = 2132017523;
	public static final int STRING_LC_X2 = 2132017530;
	public static final int STRING_LC_Y2 = 2132017531;
	public static final int STRING_LC_Z2 = 2132017532;
	/**
	 * STRING_A3 and STRING_B3 are declared ahead of the lowercase suffix-3 run, yet by value they
	 * follow STRING_LC_Z3 (2132017680): 2132017687 and 2132017691.
	 */
	public static final int STRING_A3 = 2132017687;
	public static final int STRING_B3 = 2132017691;
	public static final int STRING_LC_C3 = 2132017625;
	public static final int STRING_LC_D3 = 2132017630;
	public static final int STRING_LC_E3 = 2132017632;
	public static final int STRING_LC_F3 = 2132017634;
	public static final int STRING_LC_G3 = 2132017636;
	public static final int STRING_LC_H3 = 2132017642;
	public static final int STRING_LC_I3 = 2132017643;
	public static final int STRING_LC_J3 = 2132017649;
	public static final int STRING_LC_K3 = 2132017652;
	public static final int STRING_LC_L3 = 2132017653;
	public static final int STRING_LC_M3 = 2132017654;
	public static final int STRING_LC_N3 = 2132017655;
	public static final int STRING_LC_O3 = 2132017661;
	public static final int STRING_LC_P3 = 2132017664;
	public static final int STRING_LC_Q3 = 2132017665;
	public static final int STRING_LC_R3 = 2132017672;
	public static final int STRING_LC_S3 = 2132017673;
	public static final int STRING_LC_T3 = 2132017674;
	public static final int STRING_LC_U3 = 2132017675;
	public static final int STRING_LC_V3 = 2132017676;
	public static final int STRING_LC_W3 = 2132017677;
	public static final int STRING_LC_X3 = 2132017678;
	public static final int STRING_LC_Y3 = 2132017679;
	public static final int STRING_LC_Z3 = 2132017680;
	/**
	 * STRING_LC_A4 and STRING_LC_B4 (2132017729, 2132017732) follow STRING_Z3 (2132017728). The
	 * rest of their run starts with STRING_LC_C4 at 2132017733, declared further down.
	 */
	public static final int STRING_LC_A4 = 2132017729;
	public static final int STRING_LC_B4 = 2132017732;
	/**
	 * STRING_C3 continues one above STRING_B3 at 2132017692, picking up the suffix-3 plain run
	 * that was split by the lowercase block above.
	 */
	public static final int STRING_C3 = 2132017692;
	public static final int STRING_D3 = 2132017694;
	public static final int STRING_E3 = 2132017695;
	public static final int STRING_F3 = 2132017696;
	public static final int STRING_G3 = 2132017700;
	public static final int STRING_H3 = 2132017701;
	public static final int STRING_I3 = 2132017702;
	public static final int STRING_J3 = 2132017703;
	public static final int STRING_K3 = 2132017704;
	public static final int STRING_L3 = 2132017708;
	public static final int STRING_M3 = 2132017709;
	public static final int STRING_N3 = 2132017710;
	public static final int STRING_O3 = 2132017716;
	public static final int STRING_P3 = 2132017717;
	public static final int STRING_Q3 = 2132017718;
	public static final int STRING_R3 = 2132017719;
	public static final int STRING_S3 = 2132017720;
	public static final int STRING_T3 = 2132017721;
	public static final int STRING_U3 = 2132017722;
	public static final int STRING_V3 = 2132017723;
	public static final int STRING_W3 = 2132017724;
	public static final int STRING_X3 = 2132017725;
	public static final int STRING_Y3 = 2132017726;
	public static final int STRING_Z3 = 2132017728;
	/**
	 * STRING_LC_A5 and STRING_LC_B5 (2132017791, 2132017792) come right after STRING_Z4
	 * (2132017790), which is declared on the lines below.
	 */
	public static final int STRING_LC_A5 = 2132017791;
	public static final int STRING_LC_B5 = 2132017792;
	/**
	 * STRING_A4 to STRING_Z4 are 26 consecutive values with no gaps: 2132017765 plus 25 gives
	 * 2132017790. Within this run only, each letter is exactly one above the last.
	 */
	public static final int STRING_A4 = 2132017765;
	public static final int STRING_B4 = 2132017766;
	public static final int STRING_C4 = 2132017767;
	public static final int STRING_D4 = 2132017768;
	public static final int STRING_E4 = 2132017769;
	public static final int STRING_F4 = 2132017770;
	public static final int STRING_G4 = 2132017771;
	public static final int STRING_H4 = 2132017772;
	public static final int STRING_I4 = 2132017773;
	public static final int STRING_J4 = 2132017774;
	public static final int STRING_K4 = 2132017775;
	public static final int STRING_L4 = 2132017776;
	public static final int STRING_M4 = 2132017777;
	public static final int STRING_N4 = 2132017778;
	public static final int STRING_O4 = 2132017779;
	public static final int STRING_P4 = 2132017780;
	public static final int STRING_Q4 = 2132017781;
	public static final int STRING_R4 = 2132017782;
	public static final int STRING_S4 = 2132017783;
	public static final int STRING_T4 = 2132017784;
	public static final int STRING_U4 = 2132017785;
	public static final int STRING_V4 = 2132017786;
	public static final int STRING_W4 = 2132017787;
	public static final int STRING_X4 = 2132017788;
	public static final int STRING_Y4 = 2132017789;
	public static final int STRING_Z4 = 2132017790;
	/**
	 * The suffix-5 plain run resumes here at STRING_C5 (2132017823). STRING_A5 and STRING_B5,
	 * declared further down, hold 2132017821 and 2132017822.
	 */
	public static final int STRING_C5 = 2132017823;
	public static final int STRING_D5 = 2132017824;
	public static final int STRING_E5 = 2132017825;
	public static final int STRING_F5 = 2132017826;
	public static final int STRING_G5 = 2132017827;
	public static final int STRING_H5 = 2132017828;
	public static final int STRING_I5 = 2132017829;
	public static final int STRING_J5 = 2132017835;
	public static final int STRING_K5 = 2132017836;
	public static final int STRING_L5 = 2132017838;
	public static final int STRING_M5 = 2132017839;
	public static final int STRING_N5 = 2132017841;
	public static final int STRING_O5 = 2132017842;
	public static final int STRING_P5 = 2132017844;
	public static final int STRING_Q5 = 2132017846;
	public static final int STRING_R5 = 2132017848;
	public static final int STRING_S5 = 2132017850;
	public static final int STRING_T5 = 2132017851;
	public static final int STRING_U5 = 2132017852;
	public static final int STRING_V5 = 2132017855;
	public static final int STRING_W5 = 2132017857;
	public static final int STRING_X5 = 2132017859;
	public static final int STRING_Y5 = 2132017860;
	public static final int STRING_Z5 = 2132017861;
	/**
	 * STRING_LC_C4 to STRING_LC_Z4 span 2132017733 to 2132017764. This run sits between
	 * STRING_LC_B4 (2132017732) and STRING_A4 (2132017765).
	 */
	public static final int STRING_LC_C4 = 2132017733;
	public static final int STRING_LC_D4 = 2132017734;
	public static final int STRING_LC_E4 = 2132017735;
	public static final int STRING_LC_F4 = 2132017736;
	public static final int STRING_LC_G4 = 2132017737;
	public static final int STRING_LC_H4 = 2132017738;
	public static final int STRING_LC_I4 = 2132017739;
	public static final int STRING_LC_J4 = 2132017744;
	public static final int STRING_LC_K4 = 2132017745;
	public static final int STRING_LC_L4 = 2132017746;
	public static final int STRING_LC_M4 = 2132017747;
	public static final int STRING_LC_N4 = 2132017751;
	public static final int STRING_LC_O4 = 2132017753;
	public static final int STRING_LC_P4 = 2132017754;
	public static final int STRING_LC_Q4 = 2132017755;
	public static final int STRING_LC_R4 = 2132017756;
	public static final int STRING_LC_S4 = 2132017757;
	public static final int STRING_LC_T4 = 2132017758;
	public static final int STRING_LC_U4 = 2132017759;
	public static final int STRING_LC_V4 = 2132017760;
	public static final int STRING_LC_W4 = 2132017761;
	public static final int STRING_LC_X4 = 2132017762;
	public static final int STRING_LC_Y4 = 2132017763;
	public static final int STRING_LC_Z4 = 2132017764;
	/**
	 * These two fields complete the start of the suffix-5 plain run. STRING_B5 at 2132017822 is
	 * one below STRING_C5, which is declared earlier in the source.
	 */
	public static final int STRING_A5 = 2132017821;
	public static final int STRING_B5 = 2132017822;
	/**
	 * STRING_LC_A6 (2132017862) follows STRING_Z5 (2132017861), and STRING_LC_B6 jumps 3 to
	 * 2132017865.
	 */
	public static final int STRING_LC_A6 = 2132017862;
	public static final int STRING_LC_B6 = 2132017865;
	/**
	 * STRING_LC_C5 to STRING_LC_Z5 span 2132017793 to 2132017820. They fit between STRING_LC_B5
	 * (2132017792) and STRING_A5 (2132017821).
	 */
	public static final int STRING_LC_C5 = 2132017793;
	public static final int STRING_LC_D5 = 2132017794;
	public static final int STRING_LC_E5 = 2132017795;
	public static final int STRING_LC_F5 = 2132017797;
	public static final int STRING_LC_G5 = 2132017798;
	public static final int STRING_LC_H5 = 2132017799;
	public static final int STRING_LC_I5 = 2132017800;
	public static final int STRING_LC_J5 = 2132017801;
	public static final int STRING_LC_K5 = 2132017802;
	public static final int STRING_LC_L5 = 2132017803;
	public static final int STRING_LC_M5 = 2132017804;
	public static final int STRING_LC_N5 = 2132017805;
	public static final int STRING_LC_O5 = 2132017806;
	public static final int STRING_LC_P5 = 2132017807;
	public static final int STRING_LC_Q5 = 2132017808;
	public static final int STRING_LC_R5 = 2132017809;
	public static final int STRING_LC_S5 = 2132017810;
	public static final int STRING_LC_T5 = 2132017811;
	public static final int STRING_LC_U5 = 2132017812;
	public static final int STRING_LC_V5 = 2132017813;
	public static final int STRING_LC_W5 = 2132017814;
	public static final int STRING_LC_X5 = 2132017817;
	public static final int STRING_LC_Y5 = 2132017818;
	public static final int STRING_LC_Z5 = 2132017820;
	/**
	 * From here the suffix-6 runs are interleaved in the source: STRING_A6 to STRING_D6, then
	 * STRING_LC_C6 to STRING_LC_E6, then STRING_E6 onward. By value every lowercase suffix-6 field
	 * is still below STRING_A6 (2132017909).
	 */
	public static final int STRING_A6 = 2132017909;
	public static final int STRING_B6 = 2132017910;
	public static final int STRING_C6 = 2132017915;
	public static final int STRING_D6 = 2132017917;
	public static final int STRING_LC_C6 = 2132017868;
	public static final int STRING_LC_D6 = 2132017869;
	public static final int STRING_LC_E6 = 2132017871;
	public static final int STRING_E6 = 2132017918;
	public static final int STRING_F6 = 2132017919;
	public static final int STRING_G6 = 2132017920;
	public static final int STRING_H6 = 2132017921;
	public static final int STRING_I6 = 2132017922;
	public static final int STRING_J6 = 2132017923;
	public static final int STRING_K6 = 2132017924;
	public static final int STRING_L6 = 2132017925;
	public static final int STRING_M6 = 2132017926;
	public static final int STRING_N6 = 2132017927;
	public static final int STRING_O6 = 2132017928;
	public static final int STRING_P6 = 2132017929;
	/**
	 * STRING_LC_F6 resumes the lowercase suffix-6 run one above STRING_LC_E6 at 2132017872, and
	 * the run continues to STRING_LC_Z6 at 2132017908.
	 */
	public static final int STRING_LC_F6 = 2132017872;
	public static final int STRING_LC_G6 = 2132017873;
	public static final int STRING_LC_H6 = 2132017875;
	public static final int STRING_LC_I6 = 2132017876;
	public static final int STRING_LC_J6 = 2132017877;
	public static final int STRING_LC_K6 = 2132017878;
	public static final int STRING_LC_L6 = 2132017879;
	public static final int STRING_LC_M6 = 2132017880;
	public static final int STRING_LC_N6 = 2132017881;
	public static final int STRING_LC_O6 = 2132017882;
	public static final int STRING_LC_P6 = 2132017883;
	public static final int STRING_LC_Q6 = 2132017884;
	public static final int STRING_LC_R6 = 2132017885;
	public static final int STRING_LC_S6 = 2132017886;
	public static final int STRING_LC_T6 = 2132017893;
	public static final int STRING_LC_U6 = 2132017898;
	public static final int STRING_LC_V6 = 2132017899;
	public static final int STRING_LC_W6 = 2132017900;
	public static final int STRING_LC_X6 = 2132017903;
	public static final int STRING_LC_Y6 = 2132017904;
	public static final int STRING_LC_Z6 = 2132017908;
	/**
	 * STRING_LC_A7 at 2132017947 is one above STRING_Z6 (2132017946), which is declared a few
	 * lines below.
	 */
	public static final int STRING_LC_A7 = 2132017947;
	/**
	 * STRING_Q6 picks up the plain suffix-6 run one above STRING_P6 at 2132017930, after the
	 * lowercase fields declared in between.
	 */
	public static final int STRING_Q6 = 2132017930;
	public static final int STRING_R6 = 2132017932;
	public static final int STRING_S6 = 2132017936;
	public static final int STRING_T6 = 2132017937;
	public static final int STRING_U6 = 2132017938;
	public static final int STRING_V6 = 2132017941;
	public static final int STRING_W6 = 2132017942;
	public static final int STRING_X6 = 2132017944;
	public static final int STRING_Y6 = 2132017945;
	public static final int STRING_Z6 = 2132017946;
	/**
	 * STRING_LC_B7 is the largest literal here, at 2132017976, 29 above STRING_LC_A7. A new
	 * literal placed after it in the name sequence must exceed it to keep the values rising.
	 */
	public static final int STRING_LC_B7 = 2132017976;

	/**
	 * Texts the screens ask for by name: each points at the string resource of that name (the four
	 * tab icons at drawables).
	 */
	public static final int activation_button = R.string.activation_button;
	/**
	 * From here each field takes its value from the generated R class, under the same name as the
	 * resource. Renaming a resource therefore means renaming the matching R reference here. Unlike
	 * the literal block, these values are set by whatever the build assigns in R.
	 */
	public static final int ACTIVITY_RECOGNITION = R.string.ACTIVITY_RECOGNITION;
	public static final int ACTIVITY_RECOGNITION_BODY = R.string.ACTIVITY_RECOGNITION_BODY;
	/**
	 * This field mirrors its resource name exactly, including the lower-case android_os, whereas
	 * sibling names such as BLUETOOTH_NOTE_ANDROID_OS are all upper case. Both spellings must
	 * match R as written.
	 */
	public static final int ACTIVITY_RECOGNITION_NOTE_android_os = R.string.ACTIVITY_RECOGNITION_NOTE_android_os;
	public static final int ACTIVITY_RECOGNITION_RESTRICTED = R.string.ACTIVITY_RECOGNITION_RESTRICTED;
	public static final int activityRecognitionRationaleMessage = R.string.activityRecognitionRationaleMessage;
	public static final int activityRecognitionRationaleTitle = R.string.activityRecognitionRationaleTitle;
	public static final int allPoliciesTitle = R.string.allPoliciesTitle;
	public static final int alternative_title = R.string.alternative_title;
	public static final int APP_BACKGROUND_BODY = R.string.APP_BACKGROUND_BODY;
	public static final int APP_BACKGROUND_NOTE_ANDROID_APP = R.string.APP_BACKGROUND_NOTE_ANDROID_APP;
	public static final int APP_BACKGROUND_NOTE_ANDROID_EXTERNAL = R.string.APP_BACKGROUND_NOTE_ANDROID_EXTERNAL;
	public static final int APP_BACKGROUND_RESTRICTED = R.string.APP_BACKGROUND_RESTRICTED;
	public static final int appBluetoothPermissionNotificationBody = R.string.appBluetoothPermissionNotificationBody;
	/**
	 * Up to WelcomeTitle, the fields are declared in name order, ignoring case. Related texts are
	 * therefore spread out: the six time-unit labels, for example, sit under f, s and t rather
	 * than together.
	 */
	public static final int awaitingFirstReview = R.string.awaitingFirstReview;
	// The location card (PermissionChecklist) is the background-location card the permission
	// screen looks for by this title.
	public static final int BACKGROUND_LOCATION_TITLE = R.string.LOCATION;
	/**
	 * BACKGROUND_LOCATION_TITLE, declared just above, reads R.string.LOCATION, the same resource
	 * as the LOCATION field further down. The two fields always hold the same id, so code that
	 * tells fields apart by value cannot distinguish them. BACKGROUND_RESTRICTED is a separate
	 * resource.
	 */
	public static final int BACKGROUND_RESTRICTED = R.string.BACKGROUND_RESTRICTED;
	public static final int backgroundLocationPermissionNotificationBody = R.string.backgroundLocationPermissionNotificationBody;
	public static final int backgroundLocationRationaleMessage = R.string.backgroundLocationRationaleMessage;
	public static final int backgroundLocationRationaleTitle = R.string.backgroundLocationRationaleTitle;
	/**
	 * beacon_info_link, beacon_info_url and beaconInfoUrl are three distinct R entries. Editing
	 * the text behind one does not change the others.
	 */
	public static final int beacon_info_link = R.string.beacon_info_link;
	public static final int beacon_info_url = R.string.beacon_info_url;
	public static final int BEACON_TITLE_DEFAULT = R.string.BEACON_TITLE_DEFAULT;
	/**
	 * BEACON_TITLE_DEFAULT and BEACON_TITLE_DEVICE_TYPE_3 are separate resources. The caller picks
	 * one of them; nothing in this class makes that choice.
	 */
	public static final int BEACON_TITLE_DEVICE_TYPE_3 = R.string.BEACON_TITLE_DEVICE_TYPE_3;
	public static final int beaconConnectedNow = R.string.beaconConnectedNow;
	public static final int beaconDeviceButton = R.string.beaconDeviceButton;
	public static final int beaconDeviceTitle = R.string.beaconDeviceTitle;
	public static final int beaconFoundBody = R.string.beaconFoundBody;
	public static final int beaconFoundTitle = R.string.beaconFoundTitle;
	public static final int beaconInfoUrl = R.string.beaconInfoUrl;
	public static final int beaconLastSeenFormat = R.string.beaconLastSeenFormat;
	public static final int beaconNotFoundBody = R.string.beaconNotFoundBody;
	/**
	 * The beacon fields come as body, confirm and title sets per state, and beaconNotSeen adds a
	 * dismiss text. Each is its own resource, so a dialog built from one set needs all of its
	 * fields.
	 */
	public static final int beaconNotFoundConfirm = R.string.beaconNotFoundConfirm;
	public static final int beaconNotFoundTitle = R.string.beaconNotFoundTitle;
	public static final int beaconNotSeenBody = R.string.beaconNotSeenBody;
	public static final int beaconNotSeenConfirm = R.string.beaconNotSeenConfirm;
	public static final int beaconNotSeenDismiss = R.string.beaconNotSeenDismiss;
	public static final int beaconNotSeenTitle = R.string.beaconNotSeenTitle;
	public static final int blackMessageNoMessagesScore = R.string.blackMessageNoMessagesScore;
	public static final int blackMessageStatus = R.string.blackMessageStatus;
	public static final int BLUETOOTH = R.string.BLUETOOTH;
	public static final int BLUETOOTH_BODY = R.string.BLUETOOTH_BODY;
	public static final int BLUETOOTH_NOTE_ANDROID_APP = R.string.BLUETOOTH_NOTE_ANDROID_APP;
	public static final int BLUETOOTH_NOTE_ANDROID_OS = R.string.BLUETOOTH_NOTE_ANDROID_OS;
	/**
	 * The two Bluetooth notes, one for versions below S and one for S or higher, are separate
	 * resources. These fields only name them; the version check that picks one belongs to the
	 * caller.
	 */
	public static final int BLUETOOTH_NOTE_ANDROID_VERSION_BELOW_S = R.string.BLUETOOTH_NOTE_ANDROID_VERSION_BELOW_S;
	public static final int BLUETOOTH_NOTE_ANDROID_VERSION_S_OR_HIGHER = R.string.BLUETOOTH_NOTE_ANDROID_VERSION_S_OR_HIGHER;
	public static final int BLUETOOTH_RESTRICTED = R.string.BLUETOOTH_RESTRICTED;
	/**
	 * Bluetooth has three title and message pairs: dialog, permission and rationale. Each is a
	 * separate resource, so changing the dialog wording leaves the permission and rationale texts
	 * as they are.
	 */
	public static final int bluetoothDialogMessage = R.string.bluetoothDialogMessage;
	public static final int bluetoothDialogTitle = R.string.bluetoothDialogTitle;
	public static final int bluetoothPermissionBody = R.string.bluetoothPermissionBody;
	public static final int bluetoothPermissionTitle = R.string.bluetoothPermissionTitle;
	public static final int bluetoothRationaleMessage = R.string.bluetoothRationaleMessage;
	public static final int bluetoothRationaleTitle = R.string.bluetoothRationaleTitle;
	public static final int callStatePermissionBody = R.string.callStatePermissionBody;
	public static final int cameraDialogMessage = R.string.cameraDialogMessage;
	public static final int cameraDialogTitle = R.string.cameraDialogTitle;
	public static final int change_credentials = R.string.change_credentials;
	public static final int CHANGE_HIDDEN_TITLE = R.string.CHANGE_HIDDEN_TITLE;
	public static final int changeEmailButton = R.string.changeEmailButton;
	public static final int changeEmailDescription = R.string.changeEmailDescription;
	public static final int changeEmailTitle = R.string.changeEmailTitle;
	public static final int changePasswordButton = R.string.changePasswordButton;
	public static final int changePasswordDescription = R.string.changePasswordDescription;
	public static final int changePasswordTitle = R.string.changePasswordTitle;
	public static final int clear_selection_dialog_message = R.string.clear_selection_dialog_message;
	public static final int clear_selection_dialog_title = R.string.clear_selection_dialog_title;
	public static final int confirm_removal_cancel = R.string.confirm_removal_cancel;
	public static final int confirm_removal_confirm = R.string.confirm_removal_confirm;
	public static final int confirm_removal_message = R.string.confirm_removal_message;
	public static final int confirm_removal_title = R.string.confirm_removal_title;
	public static final int conflictMessage = R.string.conflictMessage;
	public static final int conflictTitle = R.string.conflictTitle;
	public static final int countdownFormat = R.string.countdownFormat;
	/**
	 * COUNTRY and CURRENCY_CODE are R.string entries like the display texts, so they resolve per
	 * locale in the same way. localeCountry and localeLanguage further down are separate
	 * resources.
	 */
	public static final int COUNTRY = R.string.COUNTRY;
	/**
	 * csvDirectoryName, journeyFolderName, journeys_directory and sensorDataFolder are four
	 * distinct resources. Changing one directory name does not change the others.
	 */
	public static final int csvDirectoryName = R.string.csvDirectoryName;
	public static final int CURRENCY_CODE = R.string.CURRENCY_CODE;
	public static final int currentPasswordErrorText = R.string.currentPasswordErrorText;
	public static final int currentPasswordHint = R.string.currentPasswordHint;
	public static final int currentPriceChangeNegativeTitle = R.string.currentPriceChangeNegativeTitle;
	public static final int currentPriceChangePositiveTitle = R.string.currentPriceChangePositiveTitle;
	/**
	 * dashboardIcon holds an R.drawable id, not a string id, so it must go to drawable loading,
	 * not to string lookup. discountIcon, journeysIcon and moreIcon are the other three such
	 * fields.
	 */
	public static final int dashboardIcon = R.drawable.dashboard_icon;
	public static final int dateRangeFormat = R.string.dateRangeFormat;
	public static final int DECREASE_TITLE = R.string.DECREASE_TITLE;
	public static final int defaultConfirmationText = R.string.defaultConfirmationText;
	public static final int defaultDismissalText = R.string.defaultDismissalText;
	public static final int defaultPermissionBody = R.string.defaultPermissionBody;
	public static final int defaultPermissionTitle = R.string.defaultPermissionTitle;
	public static final int deviceLocationPermissionBody = R.string.deviceLocationPermissionBody;
	/**
	 * dialog_ok, dialogOk, dialogClose, dialogPositiveButton and the two default texts below are
	 * six separate resources. Fields with similar names can therefore show different words.
	 */
	public static final int dialog_ok = R.string.dialog_ok;
	public static final int dialogClose = R.string.dialogClose;
	public static final int dialogOk = R.string.dialogOk;
	public static final int dialogPositiveButton = R.string.dialogPositiveButton;
	public static final int differentRegularDriverLabel = R.string.differentRegularDriverLabel;
	public static final int discountIcon = R.drawable.discount_icon;
	public static final int discountInfoTitle = R.string.discountInfoTitle;
	public static final int discountTitle = R.string.discountTitle;
	public static final int distanceUnit = R.string.distanceUnit;
	public static final int driver_accepted = R.string.driver_accepted;
	public static final int emailDialogConfirm = R.string.emailDialogConfirm;
	public static final int emailDialogMessage = R.string.emailDialogMessage;
	public static final int emailDialogNote = R.string.emailDialogNote;
	public static final int emailErrorConfirm = R.string.emailErrorConfirm;
	public static final int emailErrorMessage = R.string.emailErrorMessage;
	public static final int emailErrorText = R.string.emailErrorText;
	public static final int emailErrorTitle = R.string.emailErrorTitle;
	public static final int emailHint = R.string.emailHint;
	public static final int emailSuccessConfirm = R.string.emailSuccessConfirm;
	public static final int emailSuccessMessage = R.string.emailSuccessMessage;
	public static final int emailTitle = R.string.emailTitle;
	public static final int environmentLabelFormat = R.string.environmentLabelFormat;
	/**
	 * The exceeded fields cover every mix of Max or plain, Renewal or plain, and Msg or Title,
	 * eight in all. Picking the right one depends on two conditions that the caller must check.
	 */
	public static final int exceededMaxMsg = R.string.exceededMaxMsg;
	public static final int exceededMaxRenewalMsg = R.string.exceededMaxRenewalMsg;
	public static final int exceededMaxRenewalTitle = R.string.exceededMaxRenewalTitle;
	public static final int exceededMaxTitle = R.string.exceededMaxTitle;
	public static final int exceededMsg = R.string.exceededMsg;
	public static final int exceededRenewalMsg = R.string.exceededRenewalMsg;
	public static final int exceededRenewalTitle = R.string.exceededRenewalTitle;
	public static final int exceededTitle = R.string.exceededTitle;
	/**
	 * fifthTimeUnitLabel is one of six time-unit labels, first through sixth, each a separate
	 * resource. Name ordering scatters them: first, fourth and fifth sit under f, while second,
	 * sixth and third sit under s and t.
	 */
	public static final int fifthTimeUnitLabel = R.string.fifthTimeUnitLabel;
	public static final int findDeviceBody = R.string.findDeviceBody;
	public static final int findDeviceSearchingButton = R.string.findDeviceSearchingButton;
	public static final int findDeviceTitle = R.string.findDeviceTitle;
	public static final int fineLocationRationaleMessage = R.string.fineLocationRationaleMessage;
	public static final int fineLocationRationaleTitle = R.string.fineLocationRationaleTitle;
	public static final int finish = R.string.finish;
	/**
	 * The four quarter-date fields, FIRST through FOURTH, are separate resources, found under F, S
	 * and T.
	 */
	public static final int FIRST_QUARTER_DATES = R.string.FIRST_QUARTER_DATES;
	public static final int firstDiscountDescription = R.string.firstDiscountDescription;
	public static final int firstDiscountTitle = R.string.firstDiscountTitle;
	public static final int firstMessageSetStatus = R.string.firstMessageSetStatus;
	public static final int firstMessageSetTitle = R.string.firstMessageSetTitle;
	public static final int firstTimeUnitLabel = R.string.firstTimeUnitLabel;
	public static final int forgot_password_confirmation_details = R.string.forgot_password_confirmation_details;
	public static final int forgot_password_confirmation_message = R.string.forgot_password_confirmation_message;
	public static final int forgot_password_confirmation_title = R.string.forgot_password_confirmation_title;
	public static final int forgotPassword = R.string.forgotPassword;
	public static final int forgotPasswordInstructions = R.string.forgotPasswordInstructions;
	public static final int FOURTH_QUARTER_DATES = R.string.FOURTH_QUARTER_DATES;
	public static final int fourthTimeUnitLabel = R.string.fourthTimeUnitLabel;
	public static final int heatmapFirstBody = R.string.heatmapFirstBody;
	public static final int heatmapFirstHeading = R.string.heatmapFirstHeading;
	public static final int heatmapInfoTitle = R.string.heatmapInfoTitle;
	public static final int heatmapSecondBody = R.string.heatmapSecondBody;
	public static final int heatmapSecondHeading = R.string.heatmapSecondHeading;
	public static final int highlyDangerousLastQuarterDescription = R.string.highlyDangerousLastQuarterDescription;
	public static final int highlyDangerousLastQuarterTitle = R.string.highlyDangerousLastQuarterTitle;
	public static final int highlyDangerousTitle = R.string.highlyDangerousTitle;
	/**
	 * INCREASE_TITLE, DECREASE_TITLE and NO_CHANGE_TITLE form one set of three. The QUARTER_ and
	 * MAXIMUM_ fields further down are different resources with parallel names.
	 */
	public static final int INCREASE_TITLE = R.string.INCREASE_TITLE;
	public static final int insufficientMsg = R.string.insufficientMsg;
	public static final int insufficientTitle = R.string.insufficientTitle;
	public static final int invalid_host_error = R.string.invalid_host_error;
	public static final int invalidEmailError = R.string.invalidEmailError;
	public static final int inviteErrorMessage = R.string.inviteErrorMessage;
	public static final int inviteErrorTitle = R.string.inviteErrorTitle;
	public static final int journeyFolderName = R.string.journeyFolderName;
	public static final int journeyListTitle = R.string.journeyListTitle;
	public static final int journeyRecordingMessage = R.string.journeyRecordingMessage;
	public static final int journeyRecordingTitle = R.string.journeyRecordingTitle;
	public static final int journeys_directory = R.string.journeys_directory;
	public static final int journeysIcon = R.drawable.journeys_icon;
	public static final int LAST_REVIEW_TITLE = R.string.LAST_REVIEW_TITLE;
	public static final int loading_dialog_message = R.string.loading_dialog_message;
	public static final int loading_dialog_title = R.string.loading_dialog_title;
	public static final int localeCountry = R.string.localeCountry;
	public static final int localeLanguage = R.string.localeLanguage;
	/**
	 * LOCATION shares R.string.LOCATION with BACKGROUND_LOCATION_TITLE, so both fields hold the
	 * same int and change together whenever R is rebuilt.
	 */
	public static final int LOCATION = R.string.LOCATION;
	/**
	 * The LOCATION_ALWAYS family has a body, three notes (app, external, OS) and a restricted
	 * text. It has no base title field of its own and uses LOCATION for that.
	 */
	public static final int LOCATION_ALWAYS_BODY = R.string.LOCATION_ALWAYS_BODY;
	public static final int LOCATION_ALWAYS_NOTE_ANDROID_APP = R.string.LOCATION_ALWAYS_NOTE_ANDROID_APP;
	public static final int LOCATION_ALWAYS_NOTE_ANDROID_EXTERNAL = R.string.LOCATION_ALWAYS_NOTE_ANDROID_EXTERNAL;
	public static final int LOCATION_ALWAYS_NOTE_ANDROID_OS = R.string.LOCATION_ALWAYS_NOTE_ANDROID_OS;
	public static final int LOCATION_ALWAYS_RESTRICTED = R.string.LOCATION_ALWAYS_RESTRICTED;
	public static final int locationDialogMessage = R.string.locationDialogMessage;
	public static final int locationDialogTitle = R.string.locationDialogTitle;
	/**
	 * login_button and loginButton are different R entries, as are the other underscore and
	 * camel-case pairs in this class. Pick by exact name, not by meaning.
	 */
	public static final int login_button = R.string.login_button;
	public static final int login_choice_message = R.string.login_choice_message;
	public static final int loginButton = R.string.loginButton;
	public static final int loginErrorBody = R.string.loginErrorBody;
	public static final int loginErrorButton = R.string.loginErrorButton;
	public static final int loginErrorTitle = R.string.loginErrorTitle;
	public static final int logoutCancel = R.string.logoutCancel;
	public static final int logoutConfirm = R.string.logoutConfirm;
	public static final int logoutMessage = R.string.logoutMessage;
	/**
	 * logoutMessage and logoutMessageJourneyInProgress are alternatives. Which one to show is
	 * decided where they are read, not here.
	 */
	public static final int logoutMessageJourneyInProgress = R.string.logoutMessageJourneyInProgress;
	public static final int logoutTitle = R.string.logoutTitle;
	public static final int MAXIMUM_DECREASE = R.string.MAXIMUM_DECREASE;
	public static final int MAXIMUM_INCREASE = R.string.MAXIMUM_INCREASE;
	public static final int message = R.string.message;
	public static final int messageSetsStatus = R.string.messageSetsStatus;
	public static final int mileageAbbreviation = R.string.mileageAbbreviation;
	public static final int mileageCalculatorInfo = R.string.mileageCalculatorInfo;
	public static final int mileageCalculatorTitle = R.string.mileageCalculatorTitle;
	public static final int mileageTitle = R.string.mileageTitle;
	public static final int milesUnit = R.string.milesUnit;
	public static final int minimumMileagePrefix = R.string.minimumMileagePrefix;
	public static final int minimumMileageSuffix = R.string.minimumMileageSuffix;
	public static final int moreIcon = R.drawable.more_icon;
	public static final int nearingLimitMsg = R.string.nearingLimitMsg;
	public static final int nearingLimitTitle = R.string.nearingLimitTitle;
	public static final int neutralRationaleTitle = R.string.neutralRationaleTitle;
	public static final int newBeaconBody = R.string.newBeaconBody;
	public static final int newBeaconConfirm = R.string.newBeaconConfirm;
	public static final int newBeaconTitle = R.string.newBeaconTitle;
	public static final int newInactiveMsg = R.string.newInactiveMsg;
	public static final int newPasswordErrorLabel = R.string.newPasswordErrorLabel;
	public static final int newPasswordErrorText = R.string.newPasswordErrorText;
	public static final int newPasswordHint = R.string.newPasswordHint;
	public static final int newPasswordLabel = R.string.newPasswordLabel;
	public static final int next = R.string.next;
	public static final int NO_CHANGE_TITLE = R.string.NO_CHANGE_TITLE;
	public static final int noInternetMessage = R.string.noInternetMessage;
	public static final int noJourneysHint = R.string.noJourneysHint;
	public static final int noJourneysMessage = R.string.noJourneysMessage;
	public static final int noMessagesStatus = R.string.noMessagesStatus;
	public static final int noPriceChangeMessagesTitle = R.string.noPriceChangeMessagesTitle;
	public static final int noPriceChangeTitle = R.string.noPriceChangeTitle;
	public static final int notCompatibleButtonText = R.string.notCompatibleButtonText;
	public static final int notificationDialogMessage = R.string.notificationDialogMessage;
	public static final int notificationDialogTitle = R.string.notificationDialogTitle;
	public static final int notificationPermissionTitle = R.string.notificationPermissionTitle;
	public static final int obdDeviceTitle = R.string.obdDeviceTitle;
	public static final int obdLastSeenPrefix = R.string.obdLastSeenPrefix;
	public static final int obdNotRegisteredBody = R.string.obdNotRegisteredBody;
	public static final int obdNotRegisteredConfirm = R.string.obdNotRegisteredConfirm;
	public static final int obdNotRegisteredTitle = R.string.obdNotRegisteredTitle;
	public static final int onTrackMsg = R.string.onTrackMsg;
	/**
	 * The driver fields come as optional and required, each invited and uninvited, four resources
	 * in all. The required pair sits under r, further down.
	 */
	public static final int optional_driver_invited = R.string.optional_driver_invited;
	public static final int optional_driver_uninvited = R.string.optional_driver_uninvited;
	public static final int other_drivers_title = R.string.other_drivers_title;
	public static final int otherDriverLabel = R.string.otherDriverLabel;
	public static final int passwordDialogConfirm = R.string.passwordDialogConfirm;
	public static final int passwordDialogMessage = R.string.passwordDialogMessage;
	public static final int passwordDialogNote = R.string.passwordDialogNote;
	public static final int passwordError = R.string.passwordError;
	public static final int passwordErrorConfirm = R.string.passwordErrorConfirm;
	public static final int passwordErrorMessage = R.string.passwordErrorMessage;
	public static final int passwordErrorTitle = R.string.passwordErrorTitle;
	public static final int passwordLabel = R.string.passwordLabel;
	public static final int passwordSuccessConfirm = R.string.passwordSuccessConfirm;
	public static final int passwordSuccessMessage = R.string.passwordSuccessMessage;
	public static final int passwordTitle = R.string.passwordTitle;
	public static final int permissionButtonLabel = R.string.permissionButtonLabel;
	public static final int permissionDialogMessage = R.string.permissionDialogMessage;
	public static final int permissionDialogTitle = R.string.permissionDialogTitle;
	public static final int permissionNotificationTitle = R.string.permissionNotificationTitle;
	public static final int permissionsButtonText = R.string.permissionsButtonText;
	public static final int permissionsScreenDescription = R.string.permissionsScreenDescription;
	public static final int permissionsScreenTitle = R.string.permissionsScreenTitle;
	public static final int phoneStateRationaleMessage = R.string.phoneStateRationaleMessage;
	public static final int phoneStateRationaleTitle = R.string.phoneStateRationaleTitle;
	public static final int physicalActivityPermissionBody = R.string.physicalActivityPermissionBody;
	public static final int physicalActivityPermissionTitle = R.string.physicalActivityPermissionTitle;
	public static final int postNotificationsRationaleMessage = R.string.postNotificationsRationaleMessage;
	public static final int postNotificationsRationaleTitle = R.string.postNotificationsRationaleTitle;
	/**
	 * POWER has the fullest set of its kind: a base title, a body, notes for app, external and OS,
	 * and a restricted text, six fields in all.
	 */
	public static final int POWER = R.string.POWER;
	public static final int POWER_BODY = R.string.POWER_BODY;
	public static final int POWER_NOTE_ANDROID_APP = R.string.POWER_NOTE_ANDROID_APP;
	public static final int POWER_NOTE_ANDROID_EXTERNAL = R.string.POWER_NOTE_ANDROID_EXTERNAL;
	public static final int POWER_NOTE_ANDROID_OS = R.string.POWER_NOTE_ANDROID_OS;
	public static final int POWER_RESTRICTED = R.string.POWER_RESTRICTED;
	public static final int powerSaveMessage = R.string.powerSaveMessage;
	public static final int powerSavingNotificationBody = R.string.powerSavingNotificationBody;
	public static final int powerSavingNotificationTitle = R.string.powerSavingNotificationTitle;
	public static final int preciseLocationNotificationBody = R.string.preciseLocationNotificationBody;
	/**
	 * The price-change fields come as negative and positive sets of description, note and title.
	 * currentPriceChangeNegativeTitle and currentPriceChangePositiveTitle are separate resources
	 * from these.
	 */
	public static final int priceChangeNegativeDescription = R.string.priceChangeNegativeDescription;
	public static final int priceChangeNegativeNote = R.string.priceChangeNegativeNote;
	public static final int priceChangeNegativeTitle = R.string.priceChangeNegativeTitle;
	public static final int priceChangePositiveDescription = R.string.priceChangePositiveDescription;
	public static final int priceChangePositiveNote = R.string.priceChangePositiveNote;
	public static final int priceChangePositiveTitle = R.string.priceChangePositiveTitle;
	public static final int QUARTER_DECREASE = R.string.QUARTER_DECREASE;
	public static final int QUARTER_INCREASE = R.string.QUARTER_INCREASE;
	public static final int QUARTER_NO_CHANGE = R.string.QUARTER_NO_CHANGE;
	public static final int rationaleButtonText = R.string.rationaleButtonText;
	public static final int READ_EXTERNAL_STORAGE = R.string.READ_EXTERNAL_STORAGE;
	public static final int READ_EXTERNAL_STORAGE_BODY = R.string.READ_EXTERNAL_STORAGE_BODY;
	public static final int READ_EXTERNAL_STORAGE_NOTE_ANDROID_APP = R.string.READ_EXTERNAL_STORAGE_NOTE_ANDROID_APP;
	public static final int READ_EXTERNAL_STORAGE_RESTRICTED = R.string.READ_EXTERNAL_STORAGE_RESTRICTED;
	public static final int refresh_dialog_message = R.string.refresh_dialog_message;
	public static final int refresh_dialog_title = R.string.refresh_dialog_title;
	public static final int repeatPasswordLabel = R.string.repeatPasswordLabel;
	public static final int requestErrorMessage = R.string.requestErrorMessage;
	public static final int requestErrorTitle = R.string.requestErrorTitle;
	public static final int required_driver_invited = R.string.required_driver_invited;
	public static final int required_driver_uninvited = R.string.required_driver_uninvited;
	public static final int resetPassword = R.string.resetPassword;
	public static final int resetPasswordDescription = R.string.resetPasswordDescription;
	public static final int restrictedBatteryNotificationBody = R.string.restrictedBatteryNotificationBody;
	public static final int scanDialogDismiss = R.string.scanDialogDismiss;
	/**
	 * The five score texts are Excellent, Fair, Good, Low and Zero. The thresholds that choose
	 * among them are not in this class.
	 */
	public static final int scoreExcellent = R.string.scoreExcellent;
	public static final int scoreFair = R.string.scoreFair;
	public static final int scoreGood = R.string.scoreGood;
	public static final int scoreLow = R.string.scoreLow;
	public static final int scoreZero = R.string.scoreZero;
	public static final int searchBeaconsBody = R.string.searchBeaconsBody;
	public static final int searchBeaconsTitle = R.string.searchBeaconsTitle;
	public static final int SECOND_QUARTER_DATES = R.string.SECOND_QUARTER_DATES;
	public static final int secondDiscountDescription = R.string.secondDiscountDescription;
	public static final int secondDiscountTitle = R.string.secondDiscountTitle;
	public static final int secondTimeUnitLabel = R.string.secondTimeUnitLabel;
	public static final int sensorDataFolder = R.string.sensorDataFolder;
	public static final int setNewPasswordButton = R.string.setNewPasswordButton;
	public static final int sixthTimeUnitLabel = R.string.sixthTimeUnitLabel;
	public static final int skip = R.string.skip;
	public static final int storageDialogMessage = R.string.storageDialogMessage;
	public static final int storageDialogTitle = R.string.storageDialogTitle;
	public static final int THIRD_QUARTER_DATES = R.string.THIRD_QUARTER_DATES;
	public static final int thirdTimeUnitLabel = R.string.thirdTimeUnitLabel;
	public static final int title = R.string.title;
	/**
	 * title, title_with_alternative and alternative_title are three separate resources, even
	 * though one name reads as a mix of the other two.
	 */
	public static final int title_with_alternative = R.string.title_with_alternative;
	public static final int updateAppMessage = R.string.updateAppMessage;
	public static final int updateAppTitle = R.string.updateAppTitle;
	public static final int usernameError = R.string.usernameError;
	/**
	 * The three username label parts are separate resources. Whatever joins them does so outside
	 * this class, so each part's text stands on its own.
	 */
	public static final int usernameLabelPart1 = R.string.usernameLabelPart1;
	public static final int usernameLabelPart2 = R.string.usernameLabelPart2;
	public static final int usernameLabelPart3 = R.string.usernameLabelPart3;
	public static final int usernamePrompt = R.string.usernamePrompt;
	public static final int usernameTooltip = R.string.usernameTooltip;
	public static final int usernameTooltipTitle = R.string.usernameTooltipTitle;
	public static final int userNotLoggedInMessage = R.string.userNotLoggedInMessage;
	public static final int userNotLoggedInTitle = R.string.userNotLoggedInTitle;
	public static final int verificationErrorBody = R.string.verificationErrorBody;
	public static final int verificationErrorConfirm = R.string.verificationErrorConfirm;
	public static final int verificationErrorDismiss = R.string.verificationErrorDismiss;
	public static final int WelcomeFinish = R.string.WelcomeFinish;
	public static final int WelcomeText = R.string.WelcomeText;
	public static final int WelcomeTitle = R.string.WelcomeTitle;
	/**
	 * The last eleven fields, from deviceRecentlyInactiveBody to obdSeenBody, break the name order
	 * kept above. Anyone scanning this block should not assume it is sorted.
	 */
	public static final int deviceRecentlyInactiveBody = R.string.deviceRecentlyInactiveBody;
	public static final int deviceNotScannedBody = R.string.deviceNotScannedBody;
	public static final int devicePhoneNotRestartedBody = R.string.devicePhoneNotRestartedBody;
	public static final int deviceRequestNewBeaconBody = R.string.deviceRequestNewBeaconBody;
	public static final int deviceNewBeaconRequestedTitle = R.string.deviceNewBeaconRequestedTitle;
	public static final int deviceNewBeaconRequestedBody = R.string.deviceNewBeaconRequestedBody;
	/**
	 * obdSetupGuideButton and the obdNotSeen and obdSeen pairs are separate from the obd fields in
	 * the sorted block above, which also carry title, body and confirm texts.
	 */
	public static final int obdSetupGuideButton = R.string.obdSetupGuideButton;
	public static final int obdNotSeenTitle = R.string.obdNotSeenTitle;
	public static final int obdNotSeenBody = R.string.obdNotSeenBody;
	public static final int obdSeenTitle = R.string.obdSeenTitle;
	public static final int obdSeenBody = R.string.obdSeenBody;
}
