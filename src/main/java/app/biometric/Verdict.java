/*
 * Value holder that pairs a go decision, a wait in milliseconds and a list of kept items, with
 * equality, hashing and text form based on all three fields.
 */
package app.biometric;

import java.util.ArrayList;

public final class Verdict {
    public final boolean go;
    public final long waitMs;
    public final ArrayList kept;

    public Verdict(boolean go, long waitMs, ArrayList kept) {
        this.go = go;
        this.waitMs = waitMs;
        this.kept = kept;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Verdict)) {
            return false;
        }
        Verdict verdict = (Verdict) obj;
        // kept is compared with ArrayList.equals, which checks elements one by one in order.
        return this.go == verdict.go && this.waitMs == verdict.waitMs && this.kept.equals(verdict.kept);
    }

    @Override
    public final int hashCode() {
        // Combines the fields in order as (hash(go) * 31 + hash(waitMs)) * 31 + hash(kept), which
        // stays consistent with equals.
        return this.kept.hashCode() + ((Long.hashCode(this.waitMs) + (Boolean.hashCode(this.go) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Verdict(go=" + this.go + ", waitMs=" + this.waitMs + ", kept=" + this.kept + ")";
    }
}
