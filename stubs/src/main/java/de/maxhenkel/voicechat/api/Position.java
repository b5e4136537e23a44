// Stand-in for the Simple Voice Chat API's de.maxhenkel.voicechat.api.Position.
package de.maxhenkel.voicechat.api;

public record Position(double x, double y, double z) { }
