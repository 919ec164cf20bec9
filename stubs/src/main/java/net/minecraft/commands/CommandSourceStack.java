// Stand-in for Minecraft's CommandSourceStack: who runs a command, where, and where its messages go.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public record CommandSourceStack(int permission, ServerLevel m_81372_, Vec3 m_81371_, Consumer<String> out, Consumer<String> err) {
    public boolean m_6761_(int level) {
        return permission >= level;
    }

    public void m_81352_(Component message) {
        err.accept(message.getString());
    }

    /**
     * Ignores broadcast; Minecraft may also relay the message to operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcast) {
        out.accept(message.get().getString());
    }
}
