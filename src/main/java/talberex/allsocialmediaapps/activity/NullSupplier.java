/*
 * Kotlin no-argument function that does nothing when invoked and returns Unit.
 */
package talberex.allsocialmediaapps.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class NullSupplier implements Function0<Unit> {
    @Override
    public final Unit invoke() {
        return Unit.INSTANCE;
    }
}
