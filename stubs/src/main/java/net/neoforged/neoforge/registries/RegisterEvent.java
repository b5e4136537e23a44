// Stand-in for NeoForge's net.neoforged.neoforge.registries.RegisterEvent: posted once on the mod bus; every DeferredRegister fills its registry then.
package net.neoforged.neoforge.registries;

import net.neoforged.bus.api.Event;

/**
 * Carries no registry key; NeoForge posts one per registry.
 */
public class RegisterEvent extends Event {}
