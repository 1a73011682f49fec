/*
 * Tests riding and driving. A right-click seats a player, and sneaking gets them off. Only the
 * player in the first seat steers, and when that seat is freed the next rider moves up into it
 * without the old keys. Movement uses fuel each tick and plays engine sounds, left and right turn
 * the tractor, it climbs one-block steps and it stops at walls. The rider keeps their view, and
 * jumps of the tractor horse are cancelled. Positions are checked exactly after a fixed number of
 * ticks, using the speeds 0.11 for small and 0.096 for big.
 */
package com.dortavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.HorseJumpEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.junit.jupiter.api.Test;

class RidingTest extends PluginTestBase {
    private static final Keys NONE = new Keys(false, false, false, false, false);

    /**
     * Moves the player far from the tractor, so the next check proves that the tick puts the rider
     * back on the seat rather than finding them already there.
     */
    private void away(Player player) {
        player.teleport(new Location(world, 10.5D, 64.0D, 10.5D));
    }

    private void assertAt(double x, double y, double z, Location location) {
        // A tolerance of 1e-6 allows for floating-point sums of speed times ticks.
        assertEquals(x, location.getX(), 1.0E-6);
        assertEquals(y, location.getY(), 1.0E-6);
        assertEquals(z, location.getZ(), 1.0E-6);
    }

    @Test
    void rightClickMountsAndTheNextTickPullsTheRiderOntoTheSeat() {
        Player player = server.join("Ali", true);
        Horse tractor = createTractor(player, "small");
        mount(player, tractor);
        // Mounting already pushes the player toward the seat before any tick has run. The seat
        // lies toward negative z.
        assertTrue(player.getVelocity().getZ() < 0.0D, "a rider near the seat is pulled toward it");
        away(player);
        server.tick(1);
        assertAt(0.5D, 64.12D, -0.08D, player.getLocation());
    }

    @Test
    void aFullTractorHasNoFreeSeat() {
        Player ali = server.join("Ali", true);
        Player ben = server.join("Ben", true);
        Player can = server.join("Can", true);
        Horse small = createTractor(ali, "small");
        mount(ali, seat(small));
        // The small tractor's single seat was taken when the first player clicked the seat armor
        // stand directly, so the horse has no room left.
        mount(ben, small);
        assertEquals("There is no free seat in this tractor.", lastMessage(ben));

        Horse big = createTractor(ali, "big");
        // The big tractor has two seats, so both of these players fit and the second one gets no
        // message. A third player is refused.
        mount(ben, seat(big));
        mount(can, seat(big));
        assertNull(lastMessage(can));
        Player dan = server.join("Dan", true);
        mount(dan, big);
        assertEquals("There is no free seat in this tractor.", lastMessage(dan));
    }

    @Test
    void sneakingGetsTheRiderOffToTheRight() {
        Player player = server.join("Ali", true);
        Player walker = server.join("Ben", true);
        Horse tractor = createTractor(player, "small");
        mount(player, tractor);
        // Sneaking while seated gets the rider off and sends a message. Two ticks later the rider
        // stands to the positive-x side of the tractor, which is at x 0.5.
        call(new PlayerToggleSneakEvent(player, true));
        assertEquals("You got off the tractor.", lastMessage(player));
        server.tick(2);
        assertAt(1.9D, 65.15D, 0.5D, player.getLocation());

        // Sneaking by a player who is not riding does nothing and sends nothing.
        call(new PlayerToggleSneakEvent(walker, true));
        assertNull(lastMessage(walker));
    }

    @Test
    void onlySeatZeroDrivesAndTheRiderWhoMovesUpStartsWithoutTheOldKeys() {
        Player driver = server.join("Ali", true);
        Player rider = server.join("Ben", true);
        Horse tractor = createTractor(driver, "big");
        addLava(driver, tractor);
        mount(driver, tractor);
        mount(rider, tractor);
        // The second seat's forward key is ignored, so z stays at the spawn value of 0.5.
        keys(rider, FORWARD);
        server.tick(3);
        assertEquals(0.5D, tractor.getLocation().getZ(), 1.0E-6);

        keys(driver, FORWARD);
        server.tick(5);
        double z = tractor.getLocation().getZ();
        assertTrue(z > 0.5D);
        // The driver gets off while forward is still held. The rider moves up to the first seat,
        // but the tractor stays put because the driver's old keys are not passed on.
        call(new PlayerToggleSneakEvent(driver, true));
        away(rider);
        server.tick(5);
        assertEquals(z, tractor.getLocation().getZ(), 1.0E-6);
        assertAt(0.26D, 64.18D, z - 0.5D, rider.getLocation());

        // Only new input from the rider drives the tractor: 5 ticks × 0.096 for the big type.
        keys(rider, FORWARD);
        server.tick(5);
        assertEquals(z + 5 * 0.096D, tractor.getLocation().getZ(), 1.0E-6);
    }

    @Test
    void quittingFreesTheSeatAndMovesTheRiderUp() {
        Player driver = server.join("Ali", true);
        Player rider = server.join("Ben", true);
        Player other = server.join("Can", true);
        Horse tractor = createTractor(driver, "big");
        // Fuel can be added by any player, not only the driver.
        addLava(rider, tractor);
        mount(driver, tractor);
        mount(rider, tractor);
        // Quitting frees the first seat. The third player then mounts without a no-free-seat
        // message, and the remaining rider drives: 0.5 + 5 × 0.096.
        server.quit(driver);
        mount(other, tractor);
        assertNull(lastMessage(other));

        keys(rider, FORWARD);
        server.tick(5);
        assertEquals(0.5D + 5 * 0.096D, tractor.getLocation().getZ(), 1.0E-6);
    }

    @Test
    void theDriverMovesTheTractorAtTheTypeSpeedBurningFuelWithEngineSounds() {
        // The speed set here does not show in movement, while the cost does. Ten ticks move the
        // tractor 10 × 0.11 blocks at the small default, and the fuel drops by 10 × 3 = 30.
        plugin.getConfig().set("tractor.small.movement-speed", 0.5D);
        plugin.getConfig().set("fuel.movement-cost", 3);
        Player player = server.join("Ali", true);
        Horse tractor = createTractor(player, "small");
        addLava(player, tractor);
        mount(player, tractor);
        keys(player, FORWARD);
        server.tick(10);
        assertAt(0.5D, 64.0D, 0.5D + 10 * 0.11D, tractor.getLocation());
        assertEquals(6000 - 10 * 3, fuel(tractor));
        assertTrue(world.getPlayedSounds().contains(Sound.BLOCK_CHAIN_STEP));
    }

    @Test
    void noFuelOrTheJumpKeyKeepsItStillAndLeftOrRightTurnsFourDegreesATick() {
        Player player = server.join("Ali", true);
        Horse tractor = createTractor(player, "small");
        mount(player, tractor);
        keys(player, FORWARD);
        // With no fuel, held keys neither move the tractor nor play any sound.
        server.tick(10);
        assertAt(0.5D, 64.0D, 0.5D, tractor.getLocation());
        assertTrue(world.getPlayedSounds().isEmpty());

        addLava(player, tractor);
        // The jump key keeps the tractor still even while forward is held, and no fuel is spent.
        keys(player, new Keys(true, false, false, false, true));
        server.tick(10);
        assertAt(0.5D, 64.0D, 0.5D, tractor.getLocation());
        assertEquals(6000, fuel(tractor));

        keys(player, new Keys(true, false, true, false, false));
        server.tick(10);
        // Left turns 4 degrees a tick, so ten ticks give -40. A negative yaw faces toward positive
        // x, which is why x grows. Then 5 ticks of right add 20, giving -20.
        assertEquals(-40.0F, tractor.getLocation().getYaw(), 1.0E-3);
        assertTrue(tractor.getLocation().getX() > 0.5D);
        keys(player, new Keys(true, false, false, true, false));
        server.tick(5);
        assertEquals(-20.0F, tractor.getLocation().getYaw(), 1.0E-3);
    }

    @Test
    void itClimbsAOneBlockStepButATwoBlockWallStopsItWithoutBurningFuel() {
        // A one-block step of stone covers z 2 to 6, and a wall two blocks high stands at z 5 on
        // top of it.
        fill(-1, 64, 2, 1, 64, 6, Material.STONE);
        fill(-1, 65, 5, 1, 66, 5, Material.STONE);
        Player player = server.join("Ali", true);
        Horse tractor = createTractor(player, "small");
        addLava(player, tractor);
        mount(player, tractor);
        keys(player, FORWARD);
        server.tick(60);
        // The tractor climbs to y 65 and is stopped by the wall after 40 moving ticks, at 0.5 + 40
        // × 0.11 = 4.9. The 20 blocked ticks cost no fuel, so only 40 units are used.
        assertAt(0.5D, 65.0D, 0.5D + 40 * 0.11D, tractor.getLocation());
        assertEquals(6000 - 40, fuel(tractor));
    }

    @Test
    void theRidersViewIsKeptAndHorseJumpsAreCancelled() {
        Player player = server.join("Ali", true);
        Horse tractor = createTractor(player, "small");
        mount(player, tractor);
        Location from = player.getLocation();
        Location to = from.clone();
        to.setYaw(90.0F);
        to.setPitch(20.0F);
        // The yaw and pitch from the move event are kept. After the tick puts the rider back on
        // the seat, the rider's look is the one set here.
        call(new PlayerMoveEvent(player, from, to));
        away(player);
        server.tick(1);
        assertEquals(90.0F, player.getLocation().getYaw());
        assertEquals(20.0F, player.getLocation().getPitch());

        // A jump by the tractor horse is cancelled and its power set to 0. The same event on an
        // ordinary horse is left alone.
        HorseJumpEvent jump = new HorseJumpEvent(tractor, 0.8F);
        call(jump);
        assertTrue(jump.isCancelled());
        assertEquals(0.0F, jump.getPower());
        HorseJumpEvent plain = new HorseJumpEvent((Horse) world.spawnEntity(from, EntityType.HORSE), 0.8F);
        call(plain);
        assertFalse(plain.isCancelled());
    }
}
