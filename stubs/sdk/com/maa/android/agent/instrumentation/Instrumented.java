// Stand-in for the MAA agent's @Instrumented marker (added by its build-time instrumentation). No effect.
package com.maa.android.agent.instrumentation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Instrumented {
}
