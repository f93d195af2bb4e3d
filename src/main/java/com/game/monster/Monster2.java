package com.game.monster;

import com.a.a.action.ActionScheduler;
import com.game.assets.GameConfig;
import com.game.assets.GameData;
import com.game.assets.SpriteImages;
import com.a.a.data.Logger2;
import com.a.a.data.RandomUtils;
import com.game.graphics.Graphics;
import com.a.a.map.MapLoader;
import com.a.a.map.Sprite;
import com.game.core.effects.Scene;
import com.game.ui.MenuPanel;
import main.GameCanvas;

public class Monster2 extends Entity {
  // Animation / FX effect

  private boolean hitEffectActive;     // impact flash on hit
  private boolean attackLeftActive;
  private boolean attackRightActive;
  private boolean specialActive;       // critical effect sprite

  private Sprite hitEffectSprite;
  private Sprite attackLeftSprite;
  private Sprite attackRightSprite;
  private Sprite specialSprite;

  private boolean dying;
  private Sprite deadSprite;

  // Offset / render position

  private int hitOffsetX;
  private int hitOffsetY;
  private int attackX;
  private int attackY;

  private int[][] damageNumbers;

  private boolean hidden;
  private int homeX;       // home position anchor X
  private int homeY;       // home position anchor Y
  private int patrolPhase;  // patrol bob phase (0-3 loop)

  // Combat
  private final int MAX_HP = 10000;
  private final byte MOVE_SPEED = 3;
  private byte state = 0;
  private final byte DIR_NONE = -2;
  private final byte STATE_IDLE = 0;
  private final byte STATE_ALERT = 1;
  private final byte STATE_CHASE = 2;
  private final byte STATE_ATTACK = 3;
  private final byte STATE_DYING = 5;
  private final byte STATE_RECOVER = 4;
  private final byte STATE_RETURN = 6;
  private final byte FRAME_IDLE = 0;
  private final byte FRAME_ATTACK = 2;
  private final byte FRAME_HIT = 4;
  private final byte FRAME_DEATH = 6;

  private Player2 player;
  private int idleTimer = 0;
  private final int HALF_WIDTH = 25;
  private final int RANGE_Y = 240;
  private int moveSpeed;
  private int bobOffset;


  public Monster2(int type, int id, int x, int y) {
    super(type, id, x, y);
    moveSpeed = MOVE_SPEED;
    bobOffset = 3;  // vertical bob step

    sprite = new Sprite(SpriteImages.getN3SpritePath(), SpriteImages.getN3Image());
    sprite.setPosition(x, y);

    initStats();
  }

  private void initStats() {
    hitRight  = MAX_HP;
    hitLeft   = 3;
    // initStats runs with x and y as they are when the constructor runs, so home is taken from
    // that position.
    direction = -1;
    homeX = x;
    homeY = y;

    setMode(STATE_IDLE);
    initDamageArray();
  }

  private void startAttack(int attackType) {
    switch (player.state) {
      case 5:
      case 8:
      case 9:
      case 25:
      case 27: {
        hitEffectActive = true;
        hitEffectSprite.setFrame(0);

        hitOffsetX = RandomUtils.nextIntInRange(-4, 4);
        hitOffsetY = RandomUtils.nextIntInRange(-12, 2);
        break;
      }
      case 6:
      case 7:
      case 10:
      case 11:
      case 13:
      case 14:
      case 15:
      case 16:
      case 19:
      case 20:
      case 22:
      case 23:
      case 24:
      case 26: {
        // The roll is 0 or 1, so one of the two attack sprites is chosen; if the other side is
        // already showing, this hit starts no sprite.
        switch (RandomUtils.nextIntInRange(0, 2)) {
          case 0: {
            if (!attackRightActive) {
              attackLeftActive = true;
              attackLeftSprite.setAction(attackType);
              attackLeftSprite.setFrame(0);
            }
            break;
          }
          case 1: {
            if (!attackLeftActive) {
              attackRightActive = true;
              attackRightSprite.setAction(attackType);
              attackRightSprite.setFrame(0);
            }
            break;
          }
        }

        attackX = x;
        // The attack effect is anchored at the monster, raised by its halfSize.
        attackY = y - halfSize;
      }
    }
  }

  private void applyDamage(int hpPercent, boolean isCritical) {
    Scene.startShakeX();
    Scene.startShakeY();

    // attackLevel is used as a 1-based index, so it must be at least 1 here or the lookup fails.
    int total_hp = GameData.ATTACK_BOOST_PERCENTS[player.attackLevel - 1] * 10;
    total_hp += hpPercent;

    // Adds a random spread of about plus or minus 100.
    total_hp += RandomUtils.nextIntInRange(-100, 101);

    // A critical hit adds 10 to 25 percent of the total so far; with 1000 and a roll of 20 it adds
    // 200, for 1200.
    if (isCritical)
      total_hp += RandomUtils.nextIntInRange(10, 25) * total_hp / 100;

    hitRight -= total_hp;

    // At zero HP an idle or recovering monster goes to the hit state, and any other state goes to
    // dying; both end in the dead effect once the animation reaches its last frame.
    if (hitRight <= 0) {
      switch (state) {
        case STATE_IDLE:
        case STATE_RECOVER: {
          setMode(STATE_ATTACK);
          break;
        }
        default: {
          setMode(STATE_DYING);
          break;
        }
      }
    }

    if (!ActionScheduler.scriptRunning) {
      MenuPanel.onComboHit();

      // The first free slot is used; if all ten are busy the hit still lands but no number is
      // shown.
      for (int i = 0; i < damageNumbers.length; i++) {
        if (damageNumbers[i][0] == 0) {
          damageNumbers[i][0] = isCritical ? 2 : 1;
          damageNumbers[i][1] = x + MapLoader.cameraX;
          damageNumbers[i][2] = Math.abs(y + MapLoader.cameraY - halfSize * 2);

          damageNumbers[i][4] = total_hp;
          break;
        }
      }
    }
  }

  private void drawDamageNumbers(Graphics g) {
    if (damageNumbers != null) {
      for (int i = 0; i < damageNumbers.length; i++) {
        if (damageNumbers[i][0] != 0) {
          // The y moves up by the current speed, then the speed drops by one; from 8 the rises are
          // 8, 7, ... 0, which is 36 pixels over nine frames before the slot is freed.
          damageNumbers[i][2] -= damageNumbers[i][3]--;

          MenuPanel.drawGoldNumber(g,
                  damageNumbers[i][1],
                  damageNumbers[i][2] - halfSize * 2,
                  damageNumbers[i][4],
                  damageNumbers[i][0]);

          // The slot is freed only once the speed has gone below zero, and the speed is rearmed
          // for its next use.
          if (damageNumbers[i][3] < 0) {
            damageNumbers[i][0] = 0;
            damageNumbers[i][3] = 8;
          }
        }
      }
    }
  }

  private boolean overlaps(Sprite a, Sprite b) {
    return a.collidesWith(b, 0, 1, 1);
  }

  private void initDamageArray() {
    // Each slot is {kind, screen x, screen y, rise speed, amount}; kind 0 means free, 1 normal, 2
    // critical.
    damageNumbers = new int[10][5];

    for (int i = 0; i < damageNumbers.length; i++) {
      // Rise speed starts at 8 and is reset to 8 when a number expires, so every slot begins its
      // float at the same pace.
      damageNumbers[i][3] = 8;
    }
  }

  private void drawDebug(Graphics g, int cameraX, int cameraY) {
    if (GameConfig.debugOn) {
      drawFrames(g, cameraX, cameraY);
      drawRangeBoxes(g, cameraX, cameraY);
    }
  }

  private void move(int dx, int dy) {
    x += dx;
    y += dy;
  }

  private void drawFrames(Graphics g, int cameraX, int cameraY) {
    if (sprite != null) {
      int max_frame = sprite.getBoxCount();

      for (int i = 0; i < max_frame; i++) {
        if (i == 0) {
          g.setColor(0xFFFF);
        } else {
          g.setColor(0xFF00);
        }

        g.drawRect(sprite.getBoxX(i) - cameraX, sprite.getBoxY(i) - cameraY,
                sprite.getBoxWidth(i), sprite.getBoxHeight(i));
      }
    }
  }

  private void updateAI() {
    if (sprite != null) {
      switch (state) {
        case 0: {
          if (player.x > x - HALF_WIDTH &&
                  player.x < x + HALF_WIDTH &&
                  player.y > y &&
                  player.y < y + 150) {
            setMode(STATE_ALERT);
          }

          break;
        }
        case 1: {
          if (y < player.y - 20) {
            move(0, 3);
          } else {
            setMode(STATE_CHASE);
          }

          break;
        }
        case 2: {
          switch (direction) {
            case -1: {
              move(-moveSpeed, 0);
              break;
            }
            case 1: {
              move(moveSpeed, 0);
              break;
            }
          }

          // vertical bob: phases alternate speeding up and slowing down
          switch (patrolPhase) {
            // bobOffset swings between -1 and 6, and each pair of phases moves one way and then
            // back, so the net vertical drift over a cycle stays small.
            case 0: {
              bobOffset--;

              if (bobOffset < 0) {
                patrolPhase = 1;
              }

              move(0, bobOffset);
              break;
            }
            case 1: {
              bobOffset++;

              if (bobOffset > 5) {
                patrolPhase = 2;
              }

              move(0, -bobOffset);
              break;
            }
            case 2: {
              bobOffset--;

              if (bobOffset < 0) {
                patrolPhase = 3;
              }

              move(0, -bobOffset);
              break;
            }
            case 3: {
              bobOffset++;

              if (bobOffset > 5) {
                patrolPhase = 0;
              }

              move(0, bobOffset);
              break;
            }
          }

          // Leaving the patrol span of RANGE_Y centred on home pauses and turns the monster; the
          // check after it wins when the player is also out of the span.
          if (x < homeX - RANGE_Y / 2) {
            setMode(STATE_RECOVER);
          } else if (x > homeX + RANGE_Y / 2) {
            setMode(STATE_RECOVER);
          }

          if (player.x < homeX - RANGE_Y / 2 ||
                  player.x > homeX + RANGE_Y / 2) {
            setMode(STATE_RETURN);
          }

          break;
        }
        case 3:
        case 5: {
          // death animation finished, start the dead effect
          if (sprite.getFrame() >= sprite.getFrameCount() - 1) {
            dying = true;
          }
          break;
        }
        case 4: {
          // recovering, flip
          if (idleTimer++ > 40) {
            idleTimer = 0;
            direction = -direction;
            setMode(STATE_CHASE);
          }
          break;
        }
        case 6: {
          // returning
          if (x < homeX) {
            direction = 1;
            move(3, 0);
          } else if (x > homeX) {
            direction = -1;
            move(-3, 0);
          }
          if (y < homeY) {
            move(0, 3);
          } else if (y > homeY) {
            move(0, -3);
          }
          // Snapping happens within 3 pixels, the same as the return step, so the move never
          // overshoots and the monster always reaches home.
          if (Math.abs(y - homeY) <= 3) {
            y = homeY;
            if (Math.abs(x - homeX) <= 3) {
              x = homeX;
              setMode(STATE_IDLE);
            }
          }
          break;
        }
      }
    }
  }

  private void drawRangeBoxes(Graphics g, int cameraX, int cameraY) {
    g.setColor(0xFF0000);
    g.drawRect(x - HALF_WIDTH - cameraX, y - cameraY, HALF_WIDTH * 2, 150);

    g.setColor(0xFF00FF);
    g.drawLine(homeX - cameraX - RANGE_Y / 2, homeY - cameraY,
            homeX + RANGE_Y / 2 - cameraX, homeY - cameraY);
  }

  private void updateExtra() {
    switch (state) {
      case STATE_IDLE: {
        break;
      }
      case STATE_ALERT: {
        break;
      }
      case STATE_CHASE: {
        break;
      }
      case STATE_ATTACK: {
        break;
      }
    }
  }

  private void tryAttackPlayer() {
    // Every branch below sets this flag again before it is read, so the starting value never
    // reaches applyDamage.
    boolean hitCritical = true;

    if (hitRight > 0) {
      if (Player2.inputLocked) {
        switch (player.state) {
          case 25:
          case 27: {
            if (x + MapLoader.cameraX > 0 &&
                    x + MapLoader.cameraX < GameConfig.screenWidth &&
                    y + MapLoader.cameraY > 0 &&
                    y + MapLoader.cameraY < GameConfig.screenHeight + 20) {
              // Damage from these player states lands only on even frames of the player sprite,
              // and only while the monster is on screen, which limits how often one move can hit.
              if (player.sprite.getFrame() % 2 == 0) {
                int random = RandomUtils.nextIntBelow(100);

                // A roll of 61 to 99 is critical, so about 39 percent; the contact hit below uses
                // above 85, about 14 percent.
                if (random > 60) {
                  hitCritical = true;

                  specialActive = true;
                  specialSprite.setFrame(0);

                  Scene.spriteActive = true;
                } else {
                  hitCritical = false;
                }

                startAttack(0);
                // Restarts the monster animation so each hit from these states plays the reaction
                // from its first frame.
                sprite.setFrame(0);
                applyDamage(player.hitLeft, hitCritical);
              } else {
                hitCritical = false;
              }
            } else {
              hitCritical = false;
            }
            break;
          }
          default: {
            hitCritical = false;
            break;
          }

        }
      } else if (overlaps(player.sprite, sprite)) {
        int random = RandomUtils.nextIntBelow(100);

        if (random > 85) {
          hitCritical = true;

          specialActive = true;
          specialSprite.setFrame(0);

          Scene.spriteActive = true;
        } else {
          hitCritical = false;
        }

        startAttack(0);
        applyDamage(player.hitLeft, hitCritical);
      } else {
        hitCritical = false;
      }

      // hit by the player's skill sprite
      if (player.skillSpriteA != null &&
              player.skillSpriteA.getX() + MapLoader.cameraX > 0 &&
              player.skillSpriteA.getX() + MapLoader.cameraX < GameConfig.screenWidth) {
        if (overlaps(player.skillSpriteA, sprite)) {
          if (player.skillActive) {
            int random = RandomUtils.nextIntBelow(100);

            // No else branch here, so the flag keeps whatever value the contact check above gave
            // it.
            if (random > 85) {
              hitCritical = true;

              specialActive = true;
              specialSprite.setFrame(0);

              Scene.spriteActive = true;
            }

            startAttack(0);

            GameData.hitPause = 2;

            applyDamage(player.hitLeft, hitCritical);
          }
        }
      }
    }
  }


  private void attackTarget() {
    player.attack(hitLeft);
    player.startRecoilEffect();
  }

  private void updateDying() {
    if (dying) {
      deadSprite.update();
      deadSprite.setPosition(x, y - 3);

      // Death particles spawn while the dead sprite is on frame 2, which can be more than one
      // update.
      if (deadSprite.getFrame() == 2) {
        int random = RandomUtils.nextIntInRange(1, 2);

        for (int i = 0; i < random; i++) {
          GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, x, y, (byte) 1, -direction);
        }
      }

      // On the last dead frame the monster is switched off and taken out of the shared entity
      // list.
      if (deadSprite.getFrame() >= deadSprite.getFrameCount() - 1) {
        dying = false;

        deadSprite.setFrame(0);
        alive = false;
        hidden = false;

        removeFromWorld(id);
      }
    }
  }

  private void checkPlayerHit() {
    // A monster with no health left (dying) no longer hurts on contact.
    if (hitRight > 0 && overlaps(sprite, player.sprite)) {
      attackTarget();
    }
  }

  /**
   * The effect sprites are copied from the player's sprites, so this call must happen before any
   * update or render.
   */
  public void setPlayer(Player2 player) {
    this.player = player;

    loadSprites();
  }

  @Override
  public void render(Graphics g, int cameraX, int cameraY) {
    if (alive) {
      if (sprite != null) {
        if (!hidden && !dying) {
          sprite.paint(g, x + cameraX, y + cameraY);

          // The camera is negated back here because the debug drawing subtracts it.
          drawDebug(g, -cameraX, -cameraY);
          drawDamageNumbers(g);
        }
      }

      // 角色死亡过程
      if (dying) {
        deadSprite.paint(g, x + cameraX, y + cameraY);
      }
    }
  }

  @Override
  public void renderOverlay(Graphics g, int cameraX, int cameraY) {
    if (hitEffectActive) {
      hitEffectSprite.paint(g,
              x + cameraX + hitOffsetX,
              y + cameraY + hitOffsetY);
    }

    if (attackLeftActive) {
      attackLeftSprite.paint(g, attackX + cameraX, attackY + cameraY);
    }

    if (attackRightActive) {
      attackRightSprite.paint(g, attackX + cameraX, attackY + cameraY);
    }

    if (specialActive) {
      specialSprite.paint(g,
              x + cameraX + hitOffsetX,
              y + cameraY + hitOffsetY - halfSize);
    }
  }


  public void removeFromWorld(int spriteId) {
    try {
      // The index is not stepped back after a removal, so an entry that directly follows a removed
      // match is skipped.
      for (int i = 0; i < EntityList.entities.size(); i++) {
        if (spriteId == ((Entity) EntityList.entities.elementAt(i)).id) {
          EntityList.entities.removeElementAt(i);
        }
      }
    } catch (Exception e) {
      // Any failure during removal is only logged, so the loop stops without rethrowing.
      Logger2.println("删除角色出错");
    }
  }

  public void loadSprites() {
    hitEffectSprite = new Sprite(player.attackSpriteA);
    attackLeftSprite = new Sprite(player.attackSpriteB);
    attackRightSprite = new Sprite(player.attackSpriteC);

    specialSprite = new Sprite(player.critSprite);

    deadSprite = new Sprite("/spritex/npc_dead.sprite", SpriteImages.getNpcDeadImage());
  }

  /**
   * Without a sprite the state is not stored either, so this call does nothing until a sprite
   * exists.
   */
  public void setMode(byte mode) {
    if (sprite != null) {
      this.state = mode;
      int frame = 0;

      // Each animation pair has the right-facing clip at an even index and the left-facing clip
      // one higher.
      if (direction < 0) {
        frame = 1;
      }

      switch (state) {
        case STATE_IDLE: {
          sprite.setAction(FRAME_IDLE + frame);
          break;
        }
        case STATE_ALERT:
        case STATE_CHASE:
        case STATE_RECOVER:
        case STATE_RETURN: {
          sprite.setAction(FRAME_ATTACK + frame);
          break;
        }
        case STATE_ATTACK: {
          sprite.setAction(FRAME_HIT + frame);
          break;
        }
        case STATE_DYING: {
          sprite.setAction(FRAME_DEATH + frame);
          break;
        }
      }
    }
  }

  @Override
  public void activate() {
    if (hitEffectActive) {
      hitEffectSprite.update();

      if (hitEffectSprite.getFrame() == hitEffectSprite.getFrameCount() - 1) {
        hitEffectActive = false;
      }
    }

    if (attackLeftActive) {
      attackLeftSprite.update();

      if (attackLeftSprite.getFrame() == attackLeftSprite.getFrameCount() - 1) {
        attackLeftActive = false;
      }
    }

    if (attackRightActive) {
      attackRightSprite.update();

      if (attackRightSprite.getFrame() == attackRightSprite.getFrameCount() - 1) {
        attackRightActive = false;
      }
    }

    // This sprite is tested before it advances, unlike the other effects, so it shows its last
    // frame for one more update.
    if (specialActive) {
      if (specialSprite.getFrame() == specialSprite.getFrameCount() - 1) {
        specialActive = false;
      }

      specialSprite.update();
    }
  }

  @Override
  public void update() {
    if (alive) {
      if (sprite != null) {
        // Order matters: the sprite is moved before the hit checks, and the AI moves the monster
        // afterwards, so collisions use the position from the end of the previous update.
        sprite.setPosition(x, y);
        sprite.update();

        updateExtra();

        updateDying();

        tryAttackPlayer();

        checkPlayerHit();

        updateAI();
      }
    }
  }
}
