// Stand-in for Advancements Reloaded's Configuration: how criterion names are shown.
package codes.atomys.advr.config;

public final class Configuration {
    public static TranslationMode criteriasTranslationMode = TranslationMode.NEVER;

    public enum TranslationMode { NEVER, TRY_TO_TRANSLATE }
}
