/*
 * Keeps two rings of six particle systems that share one texture, built with ring number 0 and 1.
 * emit restarts the next system in the chosen ring and moves round-robin, so a seventh emit reuses
 * the first system. A ring value other than 0 or 1 does nothing.
 */
package unnamed;

public final class ParticlePool {
    private int texture;
    private int nextA;
    private int nextB;
    ParticleSystem[] poolA;
    ParticleSystem[] poolB;
    int size;

    public ParticlePool(final TextureLoader textureLoader) {
        this.size = 6;
        this.nextA = 0;
        this.nextB = 0;
        this.poolA = new ParticleSystem[this.size];
        this.poolB = new ParticleSystem[this.size];
        this.texture = textureLoader.addTextureByName("Particle.bmp");
        // The first assignment holds the loader's index; this line replaces it with the GL texture
        // id stored at that index.
        this.texture = textureLoader.textureIds[this.texture];
        for (int i = 0; i < this.size; ++i) {
            this.poolA[i] = new ParticleSystem(this.texture, 0);
        }
        for (int j = 0; j < this.size; ++j) {
            this.poolB[j] = new ParticleSystem(this.texture, 1);
        }
    }
    
    public final void emit(final Vector3 pos, final int count, final float particleSize, final float life, final int ring) {
        if (ring == 0) {
            this.poolA[this.nextA].start(pos, count, particleSize, life);
            ++this.nextA;
            if (this.nextA >= this.size) {
                this.nextA = 0;
            }
        } else if (ring == 1) {
            this.poolB[this.nextB].start(pos, count, particleSize, life);
            ++this.nextB;
            if (this.nextB >= this.size) {
                this.nextB = 0;
            }
        }
    }
}
