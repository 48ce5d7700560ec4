/*
 * Bundles five small predicates and sinks behind one Kotlin function-reference class, chosen by
 * kind. Kind 0 tests whether an error looks temporary by scanning its cause chain, kinds 1 and 2
 * classify a Unicode code point, and kind 3 records a byte count in SealManager.bytesDone. Any
 * other kind forwards an error to the bound receiver's l method. Each branch casts and checks the
 * receiver given to the constructor.
 */
package app.biometric;

import android.os.Build;
import android.security.KeyStoreException;

import javax.crypto.spec.OAEPParameterSpec;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ErrorPredicate extends FunctionReferenceImpl implements Function1 {
    public final int kind;

    public ErrorPredicate(int arity, Object receiver, Class owner, String name, String signature, int flags, int extra, int kind) {
        super(arity, receiver, owner, name, signature, flags);
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean result = false;
        switch (this.kind) {
            case 0: {
                // true when a cause within 8 levels is an interrupted thread state or a transient keystore failure
                Throwable error = (Throwable) obj;
                ((BiometricKeyManager) receiver).getClass();
                OAEPParameterSpec spec = RsaSeal.oaepSpec;
                Throwable cause = error;
                // Both scans stop after 8 links (depths 0 to 7) or at the end of the chain, so a
                // cyclic cause chain still ends; e.g. a KeyStoreException wrapped twice is found
                // at depth 2.
                int depth = 0;
                while (true) {
                    if (cause != null) {
                        int next = depth + 1;
                        if (depth >= 8) {
                            break;
                        }
                        if (cause instanceof IllegalThreadStateException) {
                            result = true;
                            break;
                        }
                        cause = cause.getCause();
                        depth = next;
                    } else {
                        break;
                    }
                }
                // The keystore scan runs only when no IllegalThreadStateException was found;
                // isTransientFailure exists only from API 33, hence the version check on each
                // link.
                if (!result) {
                    Throwable keyStoreCause = error;
                    int keyStoreDepth = 0;
                    while (true) {
                        if (keyStoreCause != null) {
                            int next = keyStoreDepth + 1;
                            if (keyStoreDepth < 8) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && (keyStoreCause instanceof KeyStoreException) && ((KeyStoreException) keyStoreCause).isTransientFailure()) {
                                    result = true;
                                    break;
                                }
                                keyStoreCause = keyStoreCause.getCause();
                                keyStoreDepth = next;
                            } else {
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                }
                return Boolean.valueOf(result);
            }
            case 1: {
                // True only for the non-spacing and enclosing mark categories; spacing combining
                // marks do not count.
                int codePoint = ((Number) obj).intValue();
                ((CacheVerifier) receiver).getClass();
                int type = Character.getType(codePoint);
                return Boolean.valueOf(type == Character.NON_SPACING_MARK || type == Character.ENCLOSING_MARK);
            }
            case 2: {
                // format, surrogate, control, separator, listed and variation-selector code points
                int codePoint = ((Number) obj).intValue();
                ((CacheVerifier) receiver).getClass();
                int type = Character.getType(codePoint);
                // The ranges are U+FE00–U+FE0F and U+E0100–U+E01EF, with exclusive upper bounds.
                if (type == Character.FORMAT || type == Character.CONTROL || type == Character.LINE_SEPARATOR || type == Character.PARAGRAPH_SEPARATOR || CacheVerifier.ignoredCodePoints.contains(Integer.valueOf(codePoint)) || (65024 <= codePoint && codePoint < 65040) || (917760 <= codePoint && codePoint < 918000)) {
                    result = true;
                }
                return Boolean.valueOf(result);
            }
            case 3: {
                long value = ((Number) obj).longValue();
                ((SealManager) receiver).getClass();
                // The value overwrites the shared static counter; nothing here adds to it.
                SealManager.bytesDone = value;
                return Unit.INSTANCE;
            }
            default: {
                // The error is passed on unchanged and the branch returns Unit.
                Throwable error = (Throwable) obj;
                ((m4.Q_2) receiver).l(error);
                return Unit.INSTANCE;
            }
        }
    }
}
