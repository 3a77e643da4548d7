/*
 * Shows a fixed text about the game's rules, unlocks and controls in a TextPanel over the menu
 * background, and leaves for MainMenu when Back is pressed.
 */
package unnamed;

import game.GameData;
import game.GameInput;

public final class RulesScreen extends Screen
{
	private TextPanel rulesPanel;

	public RulesScreen()
	{
		this.rulesPanel = new TextPanel( "#游戏内容|这是一款从桌面上所列牌中，消除能用三条或三条以内的直线连接起来的相同图案牌的游戏。|除了桌面上原有的牌之外，画面上方的敌人还会扔牌入桌。游戏目标就是把所有牌都消除。$#要素解锁|故事模式的最高分被刷新后会解锁新的角色或难度。$#操作方法|方向键(2468键)|执行光标的移动|确定键(5键)|执行对牌的选择|左软键|打开选择道具窗口|右软键|打开菜单窗口$#关于道具|游戏中消牌可以积攒气势。消耗气势可以使用各种各样效果的道具。$#故事模式|跟随故事剧情一起玩连连看，迎战不同的敌人。$#自由模式|自由选择敌我双方角色，尽情享受连连看游戏。", 170, 105 );
	}

	/**
	 * Nothing to load.
	 */
	public final boolean loadStep( final int step )
	{
		return true;
	}

	public final boolean update()
	{
		// exitCode is used here as an exit flag. update returns true once Right has been
		// pressed.
		if (GameInput.isBackPressed()) {this.exitCode = 2;}
		// The panel and the shared animation still update on the frame Back is pressed.
		this.rulesPanel.update();
		GameData.advanceAnimation();

		// exitCode is never reset here, so once Back is seen every later call also returns true.
		return this.exitCode == 2;
	}

	public final Screen nextScreen()
	{
		return new MainMenu( 4 );
	}

	public final void render( final Painter g )
	{
		Draw.drawImage( g, ImageRepository.getMenuBackground( 1 ), 0, 0, 0 );
		GameData.drawBackground( g );
		Draw.drawImage( g, ImageRepository.getUiFrame( 3 ), 160, 124, 3 );
		Draw.drawImage( g, ImageRepository.getMenuBackground( 7 ), 160, 26, 3 );
		Draw.drawRegionGrid( g, ImageRepository.getMenuBackground( 10 ), 0, 4, 1, 7, 0, 160, 22, 3 );
		this.rulesPanel.render( g );
	}
}
