package app.biometric;

import camera.ActionNames;
import kotlin.jvm.internal.Intrinsics;

public final class SharedWords {
    public final String chat;
    public final String id;
    public final String seen;
    public final String subject;
    public final String text;

    /**
     * Only id must be non-null; the other four may be null and then hash as 0.
     */
    public SharedWords(String id, String text, String subject, String seen, String chat) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.text = text;
        this.subject = subject;
        this.seen = seen;
        this.chat = chat;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SharedWords)) {
            return false;
        }
        SharedWords sharedWords = (SharedWords) obj;
        // Equal only when all five fields match, with nulls equal to each other.
        if (!Intrinsics.areEqual(this.id, sharedWords.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.text, sharedWords.text)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.subject, sharedWords.subject)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.seen, sharedWords.seen)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.chat, sharedWords.chat)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in order id, text, subject, seen, chat with multiplier 31; with all
        // four optional fields null the hash is id hash × 923521, that is 31⁴.
        int idHash = this.id.hashCode() * 31;
        String text = this.text;
        int textHash = (idHash + (text == null ? 0 : text.hashCode())) * 31;
        String subject = this.subject;
        int subjectHash = (textHash + (subject == null ? 0 : subject.hashCode())) * 31;
        String seen = this.seen;
        int seenHash = (subjectHash + (seen == null ? 0 : seen.hashCode())) * 31;
        String chat = this.chat;
        return seenHash + (chat != null ? chat.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return ActionNames.join(new StringBuilder("SharedWords(id=").append(this.id).append(", text=").append(this.text).append(", subject=")
                .append(this.subject).append(", seen=").append(this.seen).append(", chat="), this.chat, ")");
    }
}
