package talberex.allsocialmediaapps.activity;

import app.functions.Action;

public final class NullSupplier implements Action {
    @Override
    public final Object invoke() {
        return null;
    }
}
