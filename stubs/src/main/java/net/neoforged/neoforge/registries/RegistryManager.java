// Stand-in for NeoForge's net.neoforged.neoforge.registries.RegistryManager: a mixin target only; no registry snapshots arrive here.
package net.neoforged.neoforge.registries;

public class RegistryManager {}
