// Stand-in for Minecraft 1.21.1's LivingEntity: health, armour, effects, a main hand, damage.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public class LivingEntity extends Entity {
    private final float maxHealth;
    private final int armor;
    private float health;
    private final List<MobEffectInstance> effects = new ArrayList<>();
    private ItemStack mainHand = ItemStack.EMPTY;

    public LivingEntity(ClientLevel level, String name, float width, float height, float maxHealth, int armor) {
        super(level, name, width, height);
        this.maxHealth = maxHealth;
        this.health = maxHealth;
        this.armor = armor;
    }

    public float getHealth() { return health; }
    public float getMaxHealth() { return maxHealth; }
    public int getArmorValue() { return armor; }
    public Collection<MobEffectInstance> getActiveEffects() { return effects; }
    public void addEffect(MobEffectInstance effect) { effects.add(effect); }
    public ItemStack getMainHandItem() { return mainHand; }
    public void setItemInHand(ItemStack stack) { mainHand = stack; }

    /** True when no solid block stands on the segment between the two eyes. */
    public boolean hasLineOfSight(Entity other) {
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        int steps = (int) Math.ceil(from.distanceTo(to) * 10);
        for (int i = 1; i < steps; i++) {
            Vec3 p = from.add(to.subtract(from).scale(i / (double) steps));
            if (level.getBlockState(BlockPos.containing(p)).isSolid()) return false;
        }
        return true;
    }

    /** The integrated server's own object for this entity. */
    public LivingEntity serverEntity() { return twin(new LivingEntity(level, name, width, height, maxHealth, armor)); }

    /**
     * The damage events fire on the integrated server, whose entities are other objects than the
     * client's with the same ids and UUIDs; then health drops here as the server sends it.
     */
    public boolean hurt(DamageSource source, float amount) {
        DamageSource serverSource = new DamageSource(source.getEntity() instanceof LivingEntity attacker ? attacker.serverEntity() : source.getEntity());
        LivingEntity serverEntity = serverEntity();
        LivingDamageEvent.Pre event = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(serverEntity, serverSource, amount));
        health = Math.max(0.0f, health - event.getNewDamage());
        if (health <= 0.0f) {
            NeoForge.EVENT_BUS.post(new LivingDeathEvent(serverEntity, serverSource));
            discard();
        }
        return true;
    }
}
