package app.biometric;

import core.Failure;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import results.Outcome;

public final class PickResultCallback implements Function1 {
    public final Function1 callback;

    public PickResultCallback(int opcode, Function1 callback) {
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
                Function1 resultCallback = this.callback;
                resultCallback.invoke(outcome);
                break;
        }
        return Unit.INSTANCE;
    }
}
