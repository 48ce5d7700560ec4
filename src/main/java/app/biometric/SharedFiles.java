package app.biometric;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class SharedFiles {
    public final String chat;
    public final String id;
    public final List items;
    public final String seen;

    /**
     * Only id is null-checked here, yet hashCode also needs items non-null; seen and chat may be
     * null.
     */
    public SharedFiles(String id, List items, String seen, String chat) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        this.items = items;
        this.seen = seen;
        this.chat = chat;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SharedFiles)) {
            return false;
        }
        SharedFiles sharedFiles = (SharedFiles) obj;
        // All four fields are compared with null-safe equality.
        if (!Intrinsics.areEqual(this.id, sharedFiles.id)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.items, sharedFiles.items)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.seen, sharedFiles.seen)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.chat, sharedFiles.chat)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // With seen and chat null, the hash is (items hash + 31 × id hash) × 961.
        int itemsHash = (this.items.hashCode() + (this.id.hashCode() * 31)) * 31;
        String seen = this.seen;
        int seenHash = (itemsHash + (seen == null ? 0 : seen.hashCode())) * 31;
        String chat = this.chat;
        return seenHash + (chat != null ? chat.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "SharedFiles(id=" + this.id + ", items=" + this.items + ", seen=" + this.seen + ", chat=" + this.chat + ")";
    }
}
