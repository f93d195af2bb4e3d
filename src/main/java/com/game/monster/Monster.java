/*
 * Drives one patrolling enemy each game tick. update runs the respawn timer, the entrance
 * animation, edge and ranged-attack checks, death handling and damage taken from the player, then
 * the state machine in updateAi; setMode maps each state to a sprite action. The state byte,
 * direction, health in hitRight and the player reference target are shared by all of these.
 * setTarget must supply target before update or rendering, since most methods dereference it and
 * loadSprites builds effect sprites from it. Damage taken queues floating numbers in hitMarks,
 * which render draws, and starts hit effects that activate advances and renderOverlay draws.
 */
package com.game.monster;

import com.a.a.action.ActionScheduler;
import com.game.assets.GameConfig;
import com.game.assets.GameData;
import com.game.assets.SpriteImages;
import com.game.graphics.Graphics;
import com.game.core.effects.Scene;
import com.game.ui.MenuPanel;
import com.a.a.data.RandomUtils;
import com.a.a.data.TileUtils;
import com.a.a.map.MapLoader;
import com.a.a.map.Sprite;
import java.lang.reflect.Array;
import main.GameCanvas;

public class Monster extends Entity {
 /**
  * Player the monster hunts and takes damage from; null until setTarget is called.
  */
 private Player2 target;
 // 4个 【额外 】 4个特效的精灵
 private boolean showAttack;
 private boolean showEffectLeft;
 private boolean showEffectRight;
 private boolean showHit;
 private Sprite attackSprite;// 攻击 方式A
 private Sprite effectLeftSprite;// 攻击 方式B
 private Sprite effectRightSprite;// 攻击 效果C
 private Sprite hitSprite;// 攻击命中 特效
 private Sprite deadSprite;// 死亡
 /**
  * Set when the body's death animation finishes; while true, updateDeath plays deadSprite and
  * render draws it instead of the body.
  */
 private boolean dying;
 private int attackOffsetX;
 private int attackOffsetY;
 /**
  * Anchor for the left and right effect sprites, taken from the monster's position when an effect
  * starts.
  */
 private int effectX;
 private int effectY;
 // 二维数组
 // 内部：第0列 是否显示（0空 1普通 2暴击）；1轴x；2轴y
 // 内部：第3列 上升速度并倒计时；4 伤害值
 private int[][] hitMarks;// 最多10个伤害数字
 private boolean dead;
 private int spawnX;// 出生点，重生时恢复 x
 private int spawnY;
 // 最大耐力
 private final int MAX_HEALTH = 10000;
 // 每次增加1像素
 private final byte moveSpeed = 1;// 左右
 // 重生等待计时
 private int idleTicks = 0;// 等待桢数
 private final int IDLE_LIMIT = 450;// 桢数
 /**
  * Cleared on respawn so the next update plays the STATE_HIT_FLASH entrance animation before any
  * AI runs.
  */
 private boolean active = false;// 是否已出场

 // 逻辑状态
 private byte state = 0;
 private final byte STATE_INACTIVE = -2;// 待重生

 private final byte STATE_IDLE = 0;// 待命
 private final byte STATE_MOVE_LEFT = 1;// 巡逻移动
 private final byte STATE_CHASE_LEFT = 2;// 追击
 private final byte STATE_ATTACK = 3;// 攻击
 /**
  * Wait state entered when the player is inside attackBox; after 16 updates updateAi switches to
  * STATE_ATTACK.
  */
 private final byte STATE_HURT = 4;
 private final byte STATE_WINDUP = 5;// 远程攻击
 /**
  * Counts 31 updates, then switches to STATE_WINDUP, whose animation spawns the ranged attack at
  * frame 8.
  */
 private final byte STATE_RECOVER = 6;// 蓄力
 private final byte STATE_DEATH = 7;// 死亡
 private final byte STATE_HIT_FLASH = 8;// 出场动画
 private final byte STATE_TURN = 9;
 /**
  * Walks back to the spawn x (patrolBounds[0] + 25) and then idles; also entered when a chase
  * passes the leash or a ledge is ahead.
  */
 private final byte STATE_CHASE_RIGHT = 10;
 // 动画
 private final byte ANIM_IDLE = 0;
 private final byte ANIM_MOVE = 2;
 private final byte ANIM_ATTACK = 4;
 private final byte ANIM_HURT = 6;
 private final byte ANIM_DEATH = 8;
 private final byte ANIM_SPECIAL = 10;

 // AI
 private int moveCounter = 0;// 主循环次数 非游戏时钟
 private int pauseCounter = 0;// 等待帧数

 private final int DETECT_RANGE = 14;

 /**
  * Filled by setPatrolBounds: with spawn x 200 this is {175, y, 50}, so the patrol span is
  * 175..225.
  */
 private final int[] patrolBounds = { 0, 0, 0 };// 巡逻范围：起点x、y、宽度
 private final int PATROL_PAD = 25;
 // 索敌范围（半宽、半高）
 private final short[] aggroBox = { 60, 25 };
 // 攻击范围（半宽、半高）
 private final short[] attackBox = { 30, 20 };

 // 越过此范围=取消追对方
 private final short CHASE_RANGE = 50;

 private final int TURN_DISTANCE = 240;

 /**
  * Builds the body sprite at (x, y) and resets health, damage, facing, spawn point and patrol
  * span; setTarget is still needed before the first update.
  */
 public Monster(int type, int id, int x, int y) {
  super(type, id, x, y);
  sprite = new Sprite(SpriteImages.getN2SpritePath(), SpriteImages.getN2Image());
  sprite.setPosition(x, y);
  resetState();
 }

 private void resetState() {
  // hitRight acts as health (damage subtracts from it; 0 or less means death) and hitLeft is the
  // damage passed to the player in hitTarget; facing starts left.
  this.hitRight = 10000;
  this.hitLeft = 3;
  this.direction = -1;
  spawnX = x;
  spawnY = y;
  setMode(STATE_IDLE);
  setPatrolBounds(x, y);
  initHitMarks();
 }

 /**
  * Chooses the effect by the player's current state: some states show attackSprite with random
  * jitter, others start one of the two side effect sprites, and any other state shows nothing.
  * animation is the side index, used as the effect's action.
  */
 private void playAttackEffect(int animation) {
  switch (target.state) {
   case 5:
   case 8:
   case 9:
   case 25:
   case 27:
    this.showAttack = true;
    this.attackSprite.setFrame(0);
    this.attackOffsetX = RandomUtils.nextIntInRange(-4, 4);
    this.attackOffsetY = RandomUtils.nextIntInRange(-12, 2);
    break;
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
   case 26:
    // A roll of 0 or 1 picks one side, but only when the other side's effect is not already
    // showing; any other roll starts neither, though the anchor below is still set.
    switch (RandomUtils.nextIntInRange(0, 2)) {
     case 0:
      if (this.showEffectRight)
       break;
      this.showEffectLeft = true;
      this.effectLeftSprite.setAction(animation);
      this.effectLeftSprite.setFrame(0);
      break;
     case 1:
      if (this.showEffectLeft)
       break;
      this.showEffectRight = true;
      this.effectRightSprite.setAction(animation);
      this.effectRightSprite.setFrame(0);
      break;
    }

    // Anchor at the monster's vertical middle; renderOverlay draws the effect a further 14 pixels
    // up.
    this.effectX = this.x;
    this.effectY = this.y - this.halfSize;
    break;
  }

 }

 /**
  * The span starts 25 left of the centre and is 50 wide, so centerX sits in its middle, which is
  * where STATE_CHASE_RIGHT returns to.
  */
 private void setPatrolBounds(int centerX, int centerY) {
  this.patrolBounds[0] = centerX - 25;
  this.patrolBounds[1] = centerY;
  this.patrolBounds[2] = 50; // patrol width
 }

 /**
  * The boost is indexed by attackLevel - 1, so attackLevel must be at least 1 and no greater than
  * the table length.
  */
 private void applyDamage(int baseDmg, boolean critical) {
  // Damage is base plus ten times the level's boost percent, plus a random spread, then a crit
  // adds 10 to 25 percent. Base 100 with a table value of 5 and a spread of +20 gives 170, and a
  // 20 percent crit makes it 204.
  Scene.startShakeX();
  Scene.startShakeY();
  int attackBoost = GameData.ATTACK_BOOST_PERCENTS[(this.target.attackLevel - 1)] * 10;
  int attackAmount = baseDmg + attackBoost;
  int randomAmount = RandomUtils.nextIntInRange(-100, 101);
  attackAmount += randomAmount;
  if (critical) {
   int i = RandomUtils.nextIntInRange(10, 25);
   attackAmount += i * attackAmount / 100;
  }
  // Health can go below zero; here death only switches the state, and the DEATH branch of updateAi
  // and updateDeath do the rest.
  hitRight -= attackAmount;
  if (hitRight <= 0)
   setMode(STATE_DEATH);
  // During a script the damage still counts, but no combo or floating number is produced.
  if (ActionScheduler.scriptRunning)
   return;
  MenuPanel.onComboHit();
  // Uses the first free slot of ten; if all are showing, the number is dropped.
  for (int i = 0; i < hitMarks.length; i++) {
   if (hitMarks[i][0] == 0) {
    hitMarks[i][0] = (critical) ? 2 : 1;
    // Stored in screen coordinates using the camera at hit time, so the number stays put on screen
    // rather than following the monster.
    hitMarks[i][1] = x + MapLoader.cameraX;
    hitMarks[i][2] = Math.abs(y + MapLoader.cameraY - halfSize * 2);
    hitMarks[i][4] = attackAmount;
    break;
   }
  }
 }

 /**
  * Draws and ages the floating damage numbers; aging happens only here, so numbers advance only on
  * updates where render reaches this call.
  */
 private void drawHitMarks(Graphics g) {
  if (this.hitMarks == null)
   return;
  for (int i = 0; i < this.hitMarks.length; i++) {
   if (this.hitMarks[i][0] == 0)
    continue;
   // Each draw moves a number up by its speed and then lowers the speed by one: starting at 8 it
   // rises 8+7+...+0 = 36 pixels over 9 draws, then the slot is freed and its speed reset to 8.
   this.hitMarks[i][2] -= this.hitMarks[i][3]--;
   MenuPanel.drawGoldNumber(g, this.hitMarks[i][1], this.hitMarks[i][2] - this.halfSize * 2, this.hitMarks[i][4], this.hitMarks[i][0]);
   if (this.hitMarks[i][3] < 0) {
    this.hitMarks[i][0] = 0;
    this.hitMarks[i][3] = 8;
   }
  }
 }

 /**
  * Sprite collision test used for both the monster's attack and the player's hits; the extra
  * arguments go to Sprite.collidesWith unchanged.
  */
 private boolean overlaps(Sprite sprite1, Sprite sprite2) {
  return sprite1.collidesWith(sprite2, 0, 1, 1);
 }

 /**
  * Ten rows of five ints, all zero (free) except column 3, the rise speed, which is set to 8 for
  * drawHitMarks.
  */
 private void initHitMarks() {
  int rows = 10;
  int columns = 5;
  this.hitMarks = (int[][]) Array.newInstance(int.class, new int[] { rows, columns });
  int i = 0;
  while (true) {
   if (i >= this.hitMarks.length)
    return;
   this.hitMarks[i][3] = 8;
   ++i;
  }
 }

 /**
  * Applies the step only when RandomUtils.count is even, so a speed of 1 becomes about one pixel
  * every other call; a skipped call moves nothing, including the push-backs in the chase code.
  */
 private void move(int dx, int dy) {
  if (RandomUtils.count % 2 == 0) {
   this.x += dx; // horizontal
   this.y += dy; // vertical
  }
 }

 private void drawDebug(Graphics g, int offsetX, int offsetY) {
  if (!GameConfig.debugOn)
   return;
  drawCollisionBoxes(g, offsetX, offsetY);
  drawDebugAreas(g, offsetX, offsetY);
 }

 /**
  * Box 0 is drawn in cyan and any further boxes in green, shifted by the camera offset.
  */
 private void drawCollisionBoxes(Graphics g, int offsetX, int offsetY) {
  if (this.sprite == null)
   return;
  int count = this.sprite.getBoxCount();
  int i = 0;
  while (true) {
   if (i >= count)
    return;
   if (i == 0) {
    g.setColor(65535);
    g.drawRect((this.sprite.getBoxX(i) - offsetX), (this.sprite
      .getBoxY(i) - offsetY), this.sprite
      .getBoxWidth(i), this.sprite
      .getBoxHeight(i));
   } else {
    g.setColor(65280);
    g.drawRect((this.sprite.getBoxX(i) - offsetX), (this.sprite
      .getBoxY(i) - offsetY), this.sprite
      .getBoxWidth(i), this.sprite
      .getBoxHeight(i));
   }
   ++i;
  }
 }

 private void updateAi() {
  if (this.sprite == null)
   return;
  switch (this.state) {
   case STATE_IDLE:
    // The player's point inside the 60x40 attack box, with the player not dead, takes priority:
    // face them and wait in STATE_HURT before striking. Otherwise the 120x50 aggro box starts a
    // chase.
    if (RandomUtils.rectsIntersect(x - attackBox[0], y - attackBox[1], attackBox[0] * 2, attackBox[1] * 2, target.x, target.y, 1, 1) && !target.dead) {
     if (x < target.x)
      direction = 1;
     if (x > target.x)
      direction = -1;
     setMode(STATE_HURT);
    } else if (RandomUtils.isPointInRect(target.x, target.y, x - aggroBox[0], y - aggroBox[1], aggroBox[0] * 2, aggroBox[1] * 2)) {
     if (x < target.x)
      direction = 1;
     if (x > target.x)
      direction = -1;
     setMode(STATE_CHASE_LEFT);
    } else if (moveCounter++ > 100) {
     moveCounter = 0;
     direction = (RandomUtils.nextIntBelow(100) < 50) ? -1 : 1;
     if (x < patrolBounds[0]) {
      direction = 1;
      setMode(STATE_CHASE_RIGHT);
     } else if (x > patrolBounds[0] + patrolBounds[2]) {
      direction = -1;
      setMode(STATE_CHASE_RIGHT);
     } else {
      setMode(STATE_MOVE_LEFT);
     }
    }
    break;
   case STATE_MOVE_LEFT:
    // Patrol walk in the current direction until the player enters the aggro box or the span edge
    // is passed; x is clamped to 0..MapLoader.mapWidth.
    if (direction == -1) {
     move(-1, 0);
     if (RandomUtils.isPointInRect(target.x, target.y, x - aggroBox[0], y - aggroBox[1], aggroBox[0] * 2, aggroBox[1] * 2)) {
      if (x < target.x)
       direction = 1;
      if (x > target.x)
       direction = -1;
      setMode(STATE_CHASE_LEFT);
     } else if (x < patrolBounds[0])
      setMode(STATE_IDLE);
     if (x < 0)
      x = 0;
    } else if (direction == 1) {
     move(1, 0);
     if (RandomUtils.isPointInRect(target.x, target.y, x - aggroBox[0], y - aggroBox[1], aggroBox[0] * 2, aggroBox[1] * 2)) {
      if (x < target.x)
       direction = 1;
      if (x > target.x)
       direction = -1;
      setMode(STATE_CHASE_LEFT);
     } else if (x > patrolBounds[0] + patrolBounds[2])
      setMode(STATE_IDLE);
     if (x > MapLoader.mapWidth)
      x = MapLoader.mapWidth;
    }
    break;
   case STATE_CHASE_LEFT:
    if (direction == -1) {
     // Stops advancing while the player is already inside the attack box.
     if (!RandomUtils.rectsIntersect(x - attackBox[0], y - attackBox[1], attackBox[0] * 2, attackBox[1] * 2, target.x, target.y, 1, 1))
      move(-1, 0);
     // Leash: the chase goes on only while x is less than 50 beyond the near span edge. With the
     // span starting at 175, chasing left stops once x reaches 125, and the monster heads home.
     if (patrolBounds[0] - x < 50) {
      if (!RandomUtils.rectsIntersect(x - aggroBox[0], y - aggroBox[1], aggroBox[0] * 2, aggroBox[1] * 2, target.x, target.y, 1, 1)) {
       setMode(STATE_IDLE);
      } else if (RandomUtils.rectsIntersect(x - attackBox[0], y - attackBox[1], attackBox[0] * 2, attackBox[1] * 2, target.x, target.y, 1, 1) && !target.dead) {
       setMode(STATE_HURT);
      }
     } else {
      direction = 1;
      setMode(STATE_CHASE_RIGHT);
     }
     // A platform tile at the leading upper corner counts as a wall and undoes the step.
     if (TileUtils.isPlatformTile(x - halfSize, y - halfSize))
      move(1, 0);
    } else {
     if (!RandomUtils.rectsIntersect(x - attackBox[0], y - attackBox[1], attackBox[0] * 2, attackBox[1] * 2, target.x, target.y, 1, 1))
      move(1, 0);
     if (x - (patrolBounds[0] + patrolBounds[2]) < 50) {
      if (!RandomUtils.rectsIntersect(x - aggroBox[0], y - aggroBox[1], aggroBox[0] * 2, aggroBox[1] * 2, target.x, target.y, 1, 1)) {
       setMode(STATE_IDLE);
      } else if (RandomUtils.rectsIntersect(x - attackBox[0], y - attackBox[1], attackBox[0] * 2, attackBox[1] * 2, target.x, target.y, 1, 1) && !target.dead) {
       setMode(STATE_HURT);
      }
     } else {
      direction = -1;
      setMode(STATE_CHASE_RIGHT);
     }
     if (TileUtils.isPlatformTile(x + halfSize, y - halfSize))
      move(-1, 0);
    }
    break;
   case STATE_ATTACK:
    // Calls hitTarget on each update in which the two sprites overlap, until the animation reaches
    // its last frame.
    if (overlaps(sprite, this.target.sprite))
     hitTarget();
    if (sprite.getFrame() >= sprite.getFrameCount() - 1)
     setMode(STATE_IDLE);
    break;
   case STATE_HURT:
    ++pauseCounter;
    if (pauseCounter > 15) {
     pauseCounter = 0;
     setMode(STATE_ATTACK);
    }
    break;
   case STATE_WINDUP:
    // Frame 8 of the windup animation spawns the ranged attack (kind 2) in the facing direction.
    if (sprite.getFrame() == 8)
     GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, x, y, (byte) 2, direction);
    if (sprite.getFrame() >= sprite.getFrameCount() - 1)
     setMode(STATE_IDLE);
    break;
   case STATE_RECOVER:
    ++pauseCounter;
    if (pauseCounter > 30) {
     pauseCounter = 0;
     setMode(STATE_WINDUP);
    }
    break;
   case STATE_DEATH:
    // Once updateDeath has ended the death (alive false), it is not started again.
    if (alive && sprite.getFrame() >= sprite.getFrameCount() - 1)
     dying = true;
    break;
   case STATE_HIT_FLASH:
    if (sprite.getFrame() >= sprite.getFrameCount() - 1)
     setMode(STATE_IDLE);
    break;
   case STATE_TURN:
    // Waits for more than 60 updates, sharing moveCounter with the idle branch.
    if (moveCounter++ > 60) {
     moveCounter = 0;
     setMode(STATE_IDLE);
    }
    break;
   case STATE_CHASE_RIGHT:
    // The player entering the attack box starts the wait-then-strike, but the walk below still
    // runs in the same update and may itself set STATE_IDLE.
    if (RandomUtils.rectsIntersect(x - attackBox[0], y - attackBox[1], attackBox[0] * 2, attackBox[1] * 2, target.x, target.y, 1, 1) && !target.dead) {
     if (x < target.x)
      direction = 1;
     if (x > target.x)
      direction = -1;
     setMode(STATE_HURT);
    }
    if (direction == -1) {
     if (x > patrolBounds[0] + 25) {
      move(-1, 0);
     } else {
      setMode(STATE_IDLE);
     }
    } else if (x < patrolBounds[0] + 25) {
     move(1, 0);
    } else {
     setMode(STATE_IDLE);
    }
    break;
  }

 }

 /**
  * Debug shapes: the aggro box in red, the patrol span as a thin yellow bar, the attack box in
  * blue, green lines over the 50-pixel zone beyond each span edge and magenta lines over the
  * 50..120 band where checkEdges starts a ranged attack.
  */
 private void drawDebugAreas(Graphics g, int offsetX, int offsetY) {
  g.setColor(16711680);
  g.drawRect((this.x - this.aggroBox[0] - offsetX), (this.y - this.aggroBox[1] - offsetY), this.aggroBox[0] * 2, this.aggroBox[1] * 2);
  g.setColor(16773120);
  g.drawRect((this.patrolBounds[0] - offsetX), (this.patrolBounds[1] - offsetY), this.patrolBounds[2], 2);
  g.setColor(255);
  g.drawRect((this.x - this.attackBox[0] - offsetX), (this.y - this.attackBox[1] - offsetY), this.attackBox[0] * 2, this.attackBox[1] * 2);
  g.setColor(65280);
  g.drawLine(this.patrolBounds[0] - offsetX, this.patrolBounds[1] - offsetY, this.patrolBounds[0] - CHASE_RANGE - offsetX, this.patrolBounds[1] - offsetY);
  g.drawLine(this.patrolBounds[0] + this.patrolBounds[2] - offsetX, this.patrolBounds[1] - offsetY, this.patrolBounds[0] + this.patrolBounds[2] + CHASE_RANGE - offsetX, this.patrolBounds[1] - offsetY);
  g.setColor(16711935);
  g.drawLine((this.patrolBounds[0] - offsetX - 120), this.patrolBounds[1] - offsetY, this.patrolBounds[0] - CHASE_RANGE - offsetX, this.patrolBounds[1] - offsetY);
  g.drawLine((this.patrolBounds[0] + this.patrolBounds[2] + 120 - offsetX), this.patrolBounds[1] - offsetY, this.patrolBounds[0] + this.patrolBounds[2] + CHASE_RANGE - offsetX, this.patrolBounds[1] - offsetY);
 }

 /**
  * Two checks run before the AI step. An idle monster fires at a player level with it who is past
  * the leash zone but within 120 pixels of the span. A walking one turns home when the tile ahead
  * at its feet is not a platform.
  */
 private void checkEdges() {
  switch (state) {
   case STATE_IDLE:
   case STATE_TURN:
    // With the span 175..225, the player triggers this at x from 56 to 124 or from 276 to 344, and
    // only when target.y equals y exactly.
    if (target.y == y && (target.x > patrolBounds[0] - 120 && target.x < patrolBounds[0] - CHASE_RANGE || target.x < patrolBounds[0] + patrolBounds[2] + 120 && target.x > patrolBounds[0] + patrolBounds[2] + CHASE_RANGE)) {
     if (x < target.x)
      direction = 1;
     if (x > target.x)
      direction = -1;
     setMode(STATE_RECOVER);
    }
    break;
   case 1:
   case 2:
   case 10:
    // Applies only while standing on a platform tile; off a platform nothing is checked.
    if (TileUtils.isPlatformTile(x, y)) {
     if (direction == -1) {
      if (!TileUtils.isPlatformTile(x - halfSize, y))
       setMode(STATE_CHASE_RIGHT);
     } else if (!TileUtils.isPlatformTile(x + halfSize, y))
      setMode(STATE_CHASE_RIGHT);
     break;
    }
    break;
  }

 }

 /**
  * 检测玩家攻击并结算伤害
  */
 private void checkPlayerAttack() {
  // skillCritical starts true and is replaced only when the skill's own crit roll fails.
  boolean skillCritical = true;
  int side = 0;
  boolean critical = false;
  // Monsters with health 0 or less, or not yet entered, take no damage.
  if (hitRight <= 0 || !this.active)
   return;
  // While Player2.inputLocked is set, states 25 and 27 hit every on-screen monster on even player
  // frames with no collision test; the screen test allows 20 extra pixels below.
  if (Player2.inputLocked) {
   if (this.x > this.target.x) {
    this.direction = -1;
    side = 0;
   } else {
    this.direction = 1;
    side = 1;
   }
   switch (this.target.state) {
    case 25:
    case 27:
     if (this.x + MapLoader.cameraX > 0 && this.x + MapLoader.cameraX < GameConfig.screenWidth && this.y + MapLoader.cameraY > 0 && this.y + MapLoader.cameraY < GameConfig.screenHeight + 20) {
      if (this.target.sprite.getFrame() % 2 == 0) {
       if (RandomUtils.nextIntBelow(100) > 60) {
        this.showHit = true;
        this.hitSprite.setFrame(0);
        Scene.spriteActive = true;
        critical = true;
       }
       playAttackEffect(side);
       this.sprite.setFrame(0);
       applyDamage(this.target.hitLeft, critical);
       break;
      }
      break;
     }
     break;
   }
  } else if (overlaps(this.target.sprite, this.sprite)) {
   if (this.x > this.target.x) {
    this.direction = -1;
    side = 0;
   } else {
    this.direction = 1;
    side = 1;
   }
   if (RandomUtils.nextIntBelow(100) > 85) {
    this.showHit = true;
    this.hitSprite.setFrame(0);
    Scene.spriteActive = true;
    critical = true;
   }
   playAttackEffect(side);
   switch (this.target.state) {
    case 16:
    case 23:
    case 24:
     GameData.hitPause = 2;
     break;
    default:
     GameData.hitPause = 1;
     break;
   }
   applyDamage(this.target.hitLeft, critical);
  }
  // The skill sprite hits independently of the checks above, so one update can apply damage twice;
  // side stays 0 when neither branch above ran.
  if (this.target.skillSpriteA != null && this.target.skillSpriteA.getX() + MapLoader.cameraX > 0 && this.target.skillSpriteA.getX() + MapLoader.cameraX < GameConfig.screenWidth && overlaps(this.target.skillSpriteA, this.sprite) && this.target.skillActive) {
   if (RandomUtils.nextIntBelow(100) > 85) {
    this.showHit = true;
    this.hitSprite.setFrame(0);
    Scene.spriteActive = true;
   } else {
    skillCritical = critical;
   }
   playAttackEffect(side);
   GameData.hitPause = 2;
   applyDamage(this.target.hitLeft, skillCritical);
  }
 }

 private void updateRespawn() {
  // Counts updates while not alive. On passing 450 the monster gets full health at its spawn point
  // and becomes alive but inactive, so update plays the entrance animation next.
  if (++idleTicks > IDLE_LIMIT) {
   hitRight = 10000;
   idleTicks = 0;
   x = spawnX;
   y = spawnY;
   active = false;
   this.alive = true;
  }
 }

 /**
  * Deals hitLeft to the player and starts the player's hit effect.
  */
 private void hitTarget() {
  this.target.attack(this.hitLeft);
  this.target.playEffect();
 }

 private void spawnDeathParticles() {
  // Drop roll: below 80 spawns nextIntInRange(2, 4) kind-0 objects, below 95 one of kind 3 or 4,
  // otherwise one of kinds 5 to 9; all move opposite the facing.
  int roll = RandomUtils.nextIntInRange(0, 100);
  int count;
  int i;
  if (roll < 80) {
   count = RandomUtils.nextIntInRange(2, 4);
   i = 0;
   while (true) {
    if (i >= count)
     return;
    GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 0, -this.direction);
    ++i;
   }
  } else if (roll < 95) {
   byte kind = (RandomUtils.nextIntInRange(0, 100) < 50) ? (byte)3 : 4;
   GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, kind, -this.direction);
  } else {
   switch (RandomUtils.nextIntBelow(5)) {
    case 0:
     GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 5, -this.direction);
     break;
    case 1:
     GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 6, -this.direction);
     break;
    case 2:
     GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 7, -this.direction);
     break;
    case 3:
     GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 8, -this.direction);
     break;
    case 4:
     GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 9, -this.direction);
     break;
   }
  }
 }

 /**
  * Plays the death effect after the body's death animation. At deadSprite frame 2 it advances the
  * last task row and spawns drops; at the last frame the monster becomes not alive and the respawn
  * timer starts from zero.
  */
 private void updateDeath() {
  if (!this.dying)
   return;
  this.deadSprite.update();
  this.deadSprite.setPosition(this.x, this.y - 3);
  if (this.deadSprite.getFrame() == 2) {
   // When column 0 of the last activeTasks row is 2 and column 3 is below column 2, column 3 gains
   // one; reaching column 2 sets column 1 to 1.
   if (GameData.activeTasks[GameData.activeTasks.length - 1][0] == 2 && GameData.activeTasks[GameData.activeTasks.length - 1][3] < GameData.activeTasks[GameData.activeTasks.length - 1][2]) {
    ++GameData.activeTasks[GameData.activeTasks.length - 1][3];
    if (GameData.activeTasks[GameData.activeTasks.length - 1][3] == GameData.activeTasks[GameData.activeTasks.length - 1][2])
     GameData.activeTasks[GameData.activeTasks.length - 1][1] = 1;
   }
   spawnDeathParticles();
   // Kind-1 objects, nextIntInRange(1, 3) of them, are spawned on top of the drops.
   int count = RandomUtils.nextIntInRange(1, 3);
   for (int i = 0; i < count; i++)
    GameCanvas.gameScene.game.spawnEnemy2(Game.TYPE_ENEMY2, this.x, this.y, (byte) 1, -this.direction);
  }
  if (this.deadSprite.getFrame() >= this.deadSprite.getFrameCount() - 1) {
   this.dying = false;
   this.deadSprite.setFrame(0);
   this.idleTicks = 0;
   this.alive = false;
   this.dead = false;
  }
 }

 /**
  * Must run before the first update or render: it sets the player and builds the effect sprites
  * through loadSprites.
  */
 public void setTarget(Player2 player) {
  this.target = player;
  loadSprites();
 }

 /**
  * 绘制怪物、调试框和伤害数字
  */
 @Override
 public void render(Graphics g, int offsetX, int offsetY) {
  if (!this.alive || !this.active)
   return;
  if (this.sprite != null && !this.dead && !this.dying) {
   this.sprite.paint(g, this.x + offsetX, this.y + offsetY);
   // Offsets are negated because the debug helpers subtract them.
   drawDebug(g, -offsetX, -offsetY);
   // Hit numbers hold screen positions, so they are drawn without the offset, and they stop
   // showing during the death effect.
   drawHitMarks(g);
  }
  if (this.dying)
   this.deadSprite.paint(g, this.x + offsetX, this.y + offsetY);
 }

 /**
  * Builds new Sprite objects from the player's three attack effect sprites and crit sprite so this
  * monster animates its own instances, and loads the death sprite.
  */
 public void loadSprites() {
  // 复制玩家的攻击特效
  this.attackSprite = new Sprite(this.target.attackSpriteA);
  this.effectLeftSprite = new Sprite(this.target.attackSpriteB);
  this.effectRightSprite = new Sprite(this.target.attackSpriteC);
  // 命中特效
  this.hitSprite = new Sprite(this.target.critSprite);
  // 死亡
  this.deadSprite = new Sprite("/spritex/npc_dead.sprite", SpriteImages.getNpcDeadImage());
 }

 @Override
 public void setMode(byte mode) {
  // Without a body sprite the state is not changed at all.
  if (this.sprite == null)
   return;
  this.state = mode;
  // Actions come in pairs: the even index faces right and index + 1 faces left. Walking left
  // (state 1, direction -1) uses action 3.
  int facing = 0;
  if (this.direction < 0)
   facing = 1;
  switch (this.state) {
   // Wait states 4, 6 and 9 reuse the idle action, and states 1, 2 and 10 share the walk action.
   case 0:
   case 4:
   case 6:
   case 9:
    this.sprite.setAction((0 + facing));
    break;
   case 1:
   case 2:
   case 10:
    this.sprite.setAction((2 + facing));
    break;
   case 3:
    this.sprite.setAction((4 + facing));
    break;
   case 5:
    this.sprite.setAction((6 + facing));
    break;
   case 7:
    this.sprite.setAction((8 + facing));
    break;
   case 8:
    this.sprite.setAction((10 + facing));
    break;
  }

 }

 /**
  * 绘制受击特效
  */
 @Override
 public void renderOverlay(Graphics g, int offsetX, int offsetY) {
  // Effects are drawn relative to the monster: attackSprite halfSize up plus jitter, the side
  // effects 14 pixels above their anchor, and hitSprite a further halfSize above attackSprite.
  if (this.showAttack)
   this.attackSprite.paint(g, this.x + offsetX + this.attackOffsetX, this.y + offsetY - this.halfSize + this.attackOffsetY);
  if (this.showEffectLeft)
   this.effectLeftSprite.paint(g, this.effectX + offsetX, this.effectY + offsetY - 14);
  if (this.showEffectRight)
   this.effectRightSprite.paint(g, this.effectX + offsetX, this.effectY + offsetY - 14);
  if (this.showHit)
   this.hitSprite.paint(g, this.x + offsetX + this.attackOffsetX, this.y + offsetY - this.halfSize + this.attackOffsetY - this.halfSize);
 }

 /**
  * 更新受击特效动画
  */
 @Override
 public void activate() {
  // Each flag clears when its sprite reaches its last frame.
  if (this.showAttack) {
   this.attackSprite.update();
   if (this.attackSprite.getFrame() == this.attackSprite.getFrameCount() - 1)
    this.showAttack = false;
  }
  if (this.showEffectLeft) {
   this.effectLeftSprite.update();
   if (this.effectLeftSprite.getFrame() == this.effectLeftSprite.getFrameCount() - 1)
    this.showEffectLeft = false;
  }
  if (this.showEffectRight) {
   this.effectRightSprite.update();
   if (this.effectRightSprite.getFrame() == this.effectRightSprite.getFrameCount() - 1)
    this.showEffectRight = false;
  }
  if (this.showHit) {
   // hitSprite is tested before advancing, so it clears one call after reaching its last frame,
   // unlike the others.
   if (this.hitSprite.getFrame() == this.hitSprite.getFrameCount() - 1)
    this.showHit = false;
   this.hitSprite.update();
  }
 }

 /**
  * 刷新
  */
 @Override
 public void update() {
  // A monster that is not alive only runs the respawn timer.
  if (!this.alive) {
   updateRespawn();
   return;
  }
  // A newly alive monster spends this update entering with the hit-flash animation and skips the
  // AI; state -2 is excluded.
  if (!this.active && this.state != -2) {
   this.active = true;
   setMode(STATE_HIT_FLASH);
   return;
  }
  if (this.sprite == null)
   return;
  // Position is synced before the sprite advances. Edge checks run before death and damage, and
  // the AI step runs last, so a state set by damage, such as death, reaches updateAi in the same
  // update.
  this.sprite.setPosition(this.x, this.y);
  this.sprite.update();
  checkEdges();
  updateDeath();
  checkPlayerAttack();
  updateAi();
 }
}
