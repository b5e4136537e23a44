// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.PlayerModel: the bones at their standing pivots.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> {
    public final ModelPart head = new ModelPart(0, 0, 0);
    public final ModelPart body = new ModelPart(0, 0, 0);
    public final ModelPart rightArm;
    public final ModelPart rightLeg = new ModelPart(-1.9f, 12, 0);

    public PlayerModel(boolean slim) {
        rightArm = new ModelPart(-5, slim ? 2.5f : 2, 0);
    }

    public ModelPart getHead() { return head; }
}
