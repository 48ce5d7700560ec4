package app.biometric;

import android.app.ActivityManager;

import kotlin.jvm.functions.Function0;
import random.RandomProvider;
import random.RandomSource;
import results.DefaultValue;
import values.IndexedValue;

public final class DefaultValueProvider implements Function0 {
    public final int opcode;

    public DefaultValueProvider(int opcode) {
        this.opcode = opcode;
    }

    @Override
    public final Object invoke() {
        switch (this.opcode) {
            case 0: {
                ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
                ActivityManager.getMyMemoryState(runningAppProcessInfo);
                int importance = runningAppProcessInfo.importance;
                // True only when the process is foreground or visible.
                return Boolean.valueOf(importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
            }
            case 1: {
                PinKeyVault pinKeyVault = PinKeyVault.INSTANCE;
                return Boolean.FALSE;
            }
            case 2:
                return SealManager.finished;
            case 3:
                return new DefaultValue(0);
            case 4:
                return new DefaultValue(1);
            case 5:
                return new DefaultValue(2);
            case 6:
                return new IndexedValue(1);
            case 7:
                return new DefaultValue(3);
            case 8: {
                RandomProvider randomProvider = RandomSource.DEFAULT;
                // nextInt gives 0 to 2147418111, so the result spans 65536 to 2147483647 and never
                // overflows.
                return Integer.valueOf(RandomSource.DEFAULT.javaRandom().nextInt(2147418112) + 65536);
            }
            default:
                return 33554432;
        }
    }
}
