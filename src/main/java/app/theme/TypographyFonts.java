/*
 * Builds one f2.k_2 object when the class loads, by passing six p_2.b results to f2.l_2.a. Each
 * result pairs an ab.e_2 field with the a0_2.e method of the same letter, and getTypography
 * returns that same object on every call.
 */
package app.theme;

import f2.a0_2;
import f2.p_2;

public abstract class TypographyFonts {

    private static final f2.k_2 typography;

    static {
        f2.j_2[] array = new f2.j_2[6];
        int firstFont = ab.e_2.e;
        a0_2.a_2 fontWeights = a0_2.e;
        array[0] = p_2.b(firstFont, fontWeights.e(), 0, 0, 12, null);
        array[1] = p_2.b(ab.e_2.a, fontWeights.a(), 0, 0, 12, null);
        array[2] = p_2.b(ab.e_2.c, fontWeights.c(), 0, 0, 12, null);
        array[3] = p_2.b(ab.e_2.d, fontWeights.d(), 0, 0, 12, null);
        array[4] = p_2.b(ab.e_2.f, fontWeights.f(), 0, 0, 12, null);
        array[5] = p_2.b(ab.e_2.b, fontWeights.b(), 0, 0, 12, null);
        typography = f2.l_2.a(array);
    }

    public static final f2.k_2 getTypography() {
        return typography;
    }
}
