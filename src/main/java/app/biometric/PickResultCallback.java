package app.biometric;

import core.Failure;
import core.Unit;
import functions.Callback;
import results.Outcome;

public final class PickResultCallback implements Callback {
    public final Callback callback;

    public PickResultCallback(int opcode, Callback callback) {
        this.opcode = opcode;
        this.callback = callback;
    }

    public final int opcode;

    @Override
    public final Object invoke(Object value) {
        // Opcode 0 needs a Boolean and maps true to "picked", false to "closed"; any other opcode
        // needs a Failure and passes on its exception in an Outcome.
        switch (this.opcode) {
            case 0:
                this.callback.invoke(((Boolean) value).booleanValue() ? "picked" : "closed");
                break;
            default:
                Outcome outcome = new Outcome(((Failure) value).exception);
                Callback resultCallback = this.callback;
                resultCallback.invoke(outcome);
                break;
        }
        return Unit.INSTANCE;
    }
}
