// Stand-in for Minecraft's SharedSuggestionProvider.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import net.minecraft.resources.ResourceLocation;

public interface SharedSuggestionProvider {
    /**
     * Returns suggestions directly; Minecraft returns a future of them.
     */
    static Suggestions m_82926_(Iterable<ResourceLocation> ids, SuggestionsBuilder builder) {
        for (ResourceLocation id : ids) {
            if (id.toString().startsWith(builder.getRemaining()) || id.path().startsWith(builder.getRemaining())) {
                builder.suggest(id.toString());
            }
        }
        return builder.build();
    }
}
