// Stand-in for Minecraft's RegistryFriendlyByteBuf: values in the order they were written.
package net.minecraft.network;

import java.util.ArrayDeque;

public class RegistryFriendlyByteBuf extends ArrayDeque<Object> {}
