/*
 * Builds an immutable map from label strings to CodeType constants by parsing a compact string
 * that encodes a tree of nodes. parse starts a fresh deque for each top-level node, and
 * parseSegment consumes one node recursively. Each call reads label characters up to a delimiter,
 * pushes the reversed label onto the deque, and, for the delimiters '!', '?', ':' or ',', maps the
 * joined deque to the CodeType whose code or alternateCode equals that delimiter. The deque holds
 * the path from the root to the current node.
 */
package app.codes;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Queues;

import java.util.ArrayDeque;
import java.util.Deque;

public abstract class EnumCodeParser {
    /**
     * Joins with no separator, so the reversed segments on the deque run together into one key.
     */
    public static final Joiner joiner = Joiner.on("");

    // Parses one node starting at i, pushing its reversed label; returns the number of chars consumed.
    public static int parseSegment(Deque deque, String str, int i, ImmutableMap.Builder builder) {
        int length = str.length();
        int i2 = i;
        char c = 0;
        // If the string ends before any delimiter, c keeps the last label character, which matches
        // none of the branches below.
        while (i2 < length) {
            char ch = str.charAt(i2);
            c = ch;
            if (ch == '&' || ch == '?' || ch == '!' || ch == ':' || ch == ',') {
                break;
            }
            i2++;
        }
        // push adds at the head, so the join runs from the deepest node to the root. With parent
        // "ab" and child "cd" the deque is [dc, ba], and the key is "dcba", the whole path
        // reversed.
        deque.push(new StringBuilder(str.subSequence(i, i2)).reverse());
        // '&' ends a label without adding an entry and only opens children.
        if (c == '!' || c == '?' || c == ':' || c == ',') {
            String joined = joiner.join(deque);
            if (joined.length() > 0) {
                CodeType[] codeTypes = CodeType.values();
                int typeCount = codeTypes.length;
                int i3 = 0;
                while (true) {
                    if (i3 >= typeCount) {
                        // Reached only when no CodeType has this delimiter as code or
                        // alternateCode.
                        StringBuilder sb = new StringBuilder(38);
                        sb.append("No enum corresponding to given code: ");
                        sb.append(c);
                        throw new IllegalArgumentException(sb.toString());
                    }
                    CodeType codeType = codeTypes[i3];
                    if (codeType.code != c && codeType.alternateCode != c) {
                        i3++;
                    } else {
                        // A key that repeats is not rejected here; buildOrThrow in parse throws
                        // IllegalArgumentException for it.
                        builder.put(joined, codeType);
                        break;
                    }
                }
            }
        }
        // Steps past the delimiter.
        int i4 = i2 + 1;
        // '?' and ',' end a node without children
        if (c != '?' && c != ',') {
            // Parses children until one is followed by '?' or ','. That character closes this node
            // and is consumed too.
            while (i4 < length) {
                i4 += parseSegment(deque, str, i4, builder);
                if (str.charAt(i4) == '?' || str.charAt(i4) == ',') {
                    i4++;
                    break;
                }
            }
        }
        // Pops this node's segment so that siblings join against the parent path only.
        deque.pop();
        return i4 - i;
    }

    public static ImmutableMap parse(String str) {
        ImmutableMap.Builder builder = ImmutableMap.builder();
        int length = str.length();
        int i = 0;
        while (i < length) {
            // A new deque per top-level node makes every key start from its own root.
            ArrayDeque deque = Queues.newArrayDeque();
            i += parseSegment(deque, str, i, builder);
        }
        return builder.buildOrThrow();
    }
}
