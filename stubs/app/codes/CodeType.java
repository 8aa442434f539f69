// Stand-in for Guava's PublicSuffixType (its code fields are private): the two node codes per type.
package app.codes;

public enum CodeType {
    PRIVATE(':', ','),
    REGISTRY('!', '?');

    public final char code;
    public final char alternateCode;

    CodeType(char code, char alternateCode) {
        this.code = code;
        this.alternateCode = alternateCode;
    }
}
