/*
 * Holds the changing state of one fighter: position, health, stamina, score, hit and combo counts,
 * animation frame and timers. The per-type stats are fixed in the constructor, and the public
 * fields are read and changed directly by callers.
 */
package DorraNia;

/*************************************************************************************
 * Fighter.java
 *
 * State of one fighter in the game.
 *
 *************************************************************************************/

public class Fighter
{
    public boolean grounded = false;
    public boolean attacking = false;
    
    public long jumpTimer = 0;
    
    public int health = 0;
    public int maxHealth;
    public int stamina = 0;
    public int score = 0;
    
    public int width;
    public int attackPower;
    
    /**
     * Constructor position, kept apart from posX and posY so the starting point survives movement.
     */
    public int startX;
    public int startY;
    
    public int posX;
    public int posY;
    
    public int type;
    public int height;
    public int hits = 0;
    public int combo = 0;
    
    public int speed = 0;
    
    public int frame = 0;
    public long timer = 0;
    
    private DorraNia_2 game;
    
    public boolean facingLeft = false;
    
    /**
     * type 0 to 4 sets attackPower to 6, 8, 7, 9 or 9 and jumpTimer to 5, 7, 8, 10 or 10, and each
     * of these types gets 100 maximum health. Any other type leaves maxHealth at 0, so health also
     * starts at 0.
     */
    public Fighter(DorraNia_2 game,int x,int y,int type,int width,int height)
    {
	this.game = game;
	this.posX = x;
        this.posY = y;
	this.type = type;
	this.width = width;
        this.height = height;
        
        startX = x;
        startY = y;
        
        switch(type)
        {
            case 0:
            {
                maxHealth = 100;
                
                attackPower = 6;
                
                jumpTimer = 5;
                
                break;
            }
            
            case 1:
            {
                maxHealth = 100;
                
                attackPower = 8;
                
                jumpTimer = 7;
                
                break;
            }
            
            case 2:
            {
                maxHealth = 100;
                
                attackPower = 7;
                
                jumpTimer = 8;
                
                break;
            }
            
            case 3:
            {
                maxHealth = 100;
                
                attackPower = 9;
                
                jumpTimer = 10;
                
                break;
            }
            
            case 4:
            {
                maxHealth = 100;
                
                attackPower = 9;
                
                jumpTimer = 10;
                
                break;
            }
        }
        
        health = maxHealth;
    }
}
