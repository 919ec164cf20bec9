// Stand-in for Minecraft's MutableComponent: a translatable text with its arguments; the console shows no colour.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.Locale;
import net.minecraft.ChatFormatting;

public final class MutableComponent implements Component {
    private final String key;
    private final Object[] args;

    MutableComponent(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public MutableComponent m_130940_(ChatFormatting color) {
        return this;
    }

    @Override
    public String getString() {
        Object[] rendered = Arrays.stream(args).map(arg -> arg instanceof Component text ? text.getString() : arg).toArray();
        return String.format(Locale.ROOT, LANGUAGE.getOrDefault(key, key), rendered);
    }
}
