/*
 * Orders either category models or file models by name, ignoring case. The kind field picks which;
 * two shared instances cover both uses.
 */
package adapter;

import com.velbevel.devplayer.models.CategoryModel;
import com.velbevel.ndplayer.models.FileModel;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class NameComparator implements Comparator {
    /**
     * Shared instances: kind 1 sorts files by path, kind 0 sorts categories; any nonzero kind uses
     * the file branch.
     */
    public static final NameComparator FILE_NAME = new NameComparator(1);
    public final int kind;
    public static final NameComparator CATEGORY_NAME = new NameComparator(0);

    public NameComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object o1, Object o2) {
        switch (kind) {
            case 0: {
                CategoryModel m1 = (CategoryModel) o1;
                CategoryModel m2 = (CategoryModel) o2;

                // categories are ordered by name, descending
                String n2 = m2.getCategory_name();
                // Null names count as the empty string, so unnamed categories compare equal to
                // each other and sort after named ones in this order.
                if (n2 == null) n2 = "";
                String n1 = m1.getCategory_name();
                if (n1 == null) n1 = "";
                // Passing n2 first reverses the order. For "Alpha" and "beta", compareTo("beta",
                // "Alpha", ignoreCase) is positive, so Alpha is placed after beta.
                return StringsKt.compareTo(n2, n1, true);
            }

            default: {

                final FileModel lhs = (FileModel) o1;
                final FileModel rhs = (FileModel) o2;
                Intrinsics.checkNotNullParameter(lhs, "lhs");
                Intrinsics.checkNotNullParameter(rhs, "rhs");
                // Files are sorted ascending by their full path, case-insensitively; only the two
                // models are null-checked, not their paths.
                return StringsKt.compareTo(lhs.getPath(), rhs.getPath(), true);
            }
        }
    }
}
