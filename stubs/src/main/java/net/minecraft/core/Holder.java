// Stand-in for Minecraft's Holder: a registered value and its key.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public record Holder<T>(Optional<ResourceKey<T>> m_203543_, T m_203334_) {
}
