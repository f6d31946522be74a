package net.minecraft.world.entity.player;

/** Stand-in for the game's player: a name and a position. */
public abstract class Player {

    private final String name;
    private final double x;
    private final double y;
    private final double z;

    protected Player(String name, double x, double y, double z) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Gives a String here, where the game's player gives a Component.
     */
    public String getName() {
        return name;
    }

    public float distanceTo(Player other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
