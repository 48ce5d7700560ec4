package app.biometric;

import java.io.File;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

public final class FileOrderComparator implements Comparator {
    // Files sort by the position of their name in the order list; names not in it go last.
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        File file = (File) first;
        Set names = AppDataWiper.keptNames;
        List order = AppDataWiper.dataFolders;
        int index = order.indexOf(file.getName());
        // All unlisted names get rank order.size(), so they compare equal to each other. A name
        // listed twice uses its first position.
        Comparable firstRank = index < 0 ? Integer.valueOf(order.size()) : Integer.valueOf(index);
        int index2 = order.indexOf(((File) second).getName());
        Integer secondRank = index2 < 0 ? Integer.valueOf(order.size()) : Integer.valueOf(index2);
        if (firstRank == secondRank) {
            return 0;
        }
        return firstRank.compareTo(secondRank);
    }
}
