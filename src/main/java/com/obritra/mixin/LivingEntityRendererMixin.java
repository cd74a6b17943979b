package com.obritra.mixin;

import com.llamalad7.mixinextras.sugar.Local;
import com.obritra.ObriTra;
import net.minecraft.world.entity.LivingEntity;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

/**
 * Carries the hit colour to the entity model: the ARGB colour that LivingEntityRenderer.render
 * hands to EntityModel.renderToBuffer keeps its alpha and takes red, green and blue from
 * HitColorRenderer, so an entity hit in the last 300 ms is drawn tinted.
 */
@Mixin(targets = "net.minecraft.client.renderer.entity.LivingEntityRenderer")
public class LivingEntityRendererMixin {
    @ModifyArg(
            method = "render(Lnet/minecraft/world/entity/LivingEntity;FFLcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource;I)V",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/model/EntityModel;renderToBuffer(Lcom/mojang/blaze3d/vertex/PoseStack;Lcom/mojang/blaze3d/vertex/VertexConsumer;III)V"),
            index = 4)
    private int obritra$tintHitEntity(int color, @Local(argsOnly = true) LivingEntity entity) {
        return (color & 0xFF000000) | (ObriTra.HitColorRenderer.getColorForEntity(entity) & 0x00FFFFFF);
    }
}
