// Stand-in for Minecraft's Identifier: a namespace and a path, checked as the game checks them.
package net.minecraft.resources;

public record Identifier(String namespace, String path) {
    public Identifier {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+"))
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + namespace + ":" + path);
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) { return new Identifier(namespace, path); }

    /** "path" alone means the minecraft namespace. */
    public static Identifier parse(String text) {
        int colon = text.indexOf(':');
        // A leading colon gives an empty namespace, which the check rejects; the game reads
        // ":path" as minecraft:path.
        return colon < 0 ? new Identifier("minecraft", text) : new Identifier(text.substring(0, colon), text.substring(colon + 1));
    }

    public static Identifier tryParse(String text) {
        try {
            return parse(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public String getNamespace() { return namespace; }

    public String getPath() { return path; }

    @Override public String toString() { return namespace + ":" + path; }
}
