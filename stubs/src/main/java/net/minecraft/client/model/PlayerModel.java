// Stand-in for Minecraft 1.21.1's net.minecraft.client.model.PlayerModel: the bones at their standing pivots, with the skin's boxes.
package net.minecraft.client.model;

import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class PlayerModel<T extends LivingEntity> {
    public final ModelPart head = new ModelPart(0, 0, 0).addBox(0, 0, -4, -8, -4, 8, 8, 8);
    public final ModelPart body = new ModelPart(0, 0, 0).addBox(16, 16, -4, 0, -2, 8, 12, 4);
    public final ModelPart rightArm;
    public final ModelPart leftArm;
    public final ModelPart rightLeg = new ModelPart(-1.9f, 12, 0).addBox(0, 16, -2, 0, -2, 4, 12, 4);
    public final ModelPart leftLeg = new ModelPart(1.9f, 12, 0).addBox(16, 48, -2, 0, -2, 4, 12, 4);

    /** A slim model's arms are three pixels wide. */
    public PlayerModel(boolean slim) {
        rightArm = new ModelPart(-5, slim ? 2.5f : 2, 0).addBox(40, 16, slim ? -2 : -3, -2, -2, slim ? 3 : 4, 12, 4);
        leftArm = new ModelPart(5, slim ? 2.5f : 2, 0).addBox(32, 48, -1, -2, -2, slim ? 3 : 4, 12, 4);
    }

    public ModelPart getHead() { return head; }

    public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int light, int overlay) {
        for (ModelPart part : List.of(head, body, rightArm, leftArm, rightLeg, leftLeg)) part.render(poseStack, buffer, light, overlay);
    }
}
