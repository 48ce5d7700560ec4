package app.biometric;

/** Type of PinKeyManager.lockKey; nothing sets or reads that field. */
public final class PinLock {
}
