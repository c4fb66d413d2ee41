package body.intercept

import he.a_2
import io.ktor.utils.io.f_2
import mg.g_2
import ue.c_2
import xe.l_2
import xe.v_2
import xe.w_2

/**
 * Only I0 and c differ from origin: the owning call and the substituted body. All else is
 * forwarded.
 */
class ContentPipelineCall(
    private val call: a_2,
    private val content: f_2,
    private val origin: c_2
) : c_2() {

    override val coroutineContext: g_2 = origin.coroutineContext

    override fun I0(): a_2 = call
    override fun c(): f_2 = content
    override fun b(): l_2 = origin.b()
    override fun d(): nf.c_2 = origin.d()
    override fun e(): nf.c_2 = origin.e()
    override fun g(): w_2 = origin.g()
    override fun h(): v_2 = origin.h()
}
