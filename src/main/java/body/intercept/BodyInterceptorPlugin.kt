/*
 * Hands HTTP response bodies to a caller-supplied suspend handler while the client keeps its own
 * copy. Installer.b builds the plugin from a Config, and Installer.a registers the interceptor on
 * the scope. For each call the optional block filter is checked, the body is split into two
 * channels and each is wrapped with wrapCall. The first wrapped call goes to the handler inside
 * the i_2.d block run with responseHandlerContext(), and the second is passed to g.
 */
package body.intercept

import ge.a_2
import io.ktor.utils.io.h_2
import ne.e_2
import pj.i_2
import ue.b_2
import ue.c_2

class BodyInterceptorPlugin(
    private val responseHandler: suspend (c_2) -> Unit,
    private val block: ((he.a_2) -> Boolean)? = null
) {

    class Config {
        var handler: suspend (c_2) -> Unit = {}
        var block: ((he.a_2) -> Boolean)? = null
    }


    companion object Installer : e_2<Config, BodyInterceptorPlugin> {
        override val key: kf.a_2<BodyInterceptorPlugin> =
            kf.a_2("BodyInterceptor")

        override fun b(block: Config.() -> Unit): BodyInterceptorPlugin {
            val config = Config().apply(block)
            return BodyInterceptorPlugin(
                responseHandler = config.handler,
                block = config.block
            )
        }

        override fun a(plugin: BodyInterceptorPlugin, scope: a_2) {

            scope.g().l(
                b_2.g.a()
            ) { call ->

                val allow = plugin.block?.invoke(call.I0()) ?: true

                // A null block counts as true, so every call is intercepted; a block returning
                // false skips the split, the handler and g for this call.
                if (allow.not()) {
                    return@l
                }

                // One copy of the body goes to the handler, the other continues down the pipeline
                val (original1, original2) = kf.f_2.b(call.c(), call)

                val clonedCall1 = call.I0().wrapCall(original1).g()

                val clonedCall2 = call.I0().wrapCall(original2).g()




                i_2.d(
                    scope,
                    responseHandlerContext()
                ) {

                    // runCatching discards any exception the handler throws, so a failing handler
                    // does not stop the steps after it.
                    runCatching {
                        plugin.responseHandler.invoke(clonedCall1)
                    }

                    clonedCall1.c().takeUnless { i ->
                        i.F()
                    }?.let { i ->
                        h_2.e(i)
                    }
                }


                g(clonedCall2)
            }
        }
    }
}
