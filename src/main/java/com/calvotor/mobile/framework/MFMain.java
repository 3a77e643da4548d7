package com.calvotor.mobile.framework;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.GameApp;
import unnamed.KeyState;
import unnamed.Painter;

/**
 * MIDlet 基类，子类只需实现 getEntryGameState()，即可接入本框架。
 */
public abstract class MFMain extends MIDlet {
   public static final MFMain getInstance() {
      return instance;
   }

   public abstract GameState getEntryGameState();

   public final void destroyApp(boolean unconditional) {
   }

   public final void pauseApp() {
      GameApp.pause();
   }

   // 仅在首次启动时登记实例并启动游戏
   public final void startApp() {
      // instance is set only once, so a resume after pauseApp resumes the game instead of
      // starting it a second time.
      if (instance == null) {
         instance = this;
         GameApp.start();
      } else {
         GameApp.resume();
      }
   }

   // 设备旋转时调用
   public void drawDeviceRotated(Graphics g, int screenW, int screenH) {
   }

   // 设备暂停时的逻辑处理
   public boolean logicDeviceSuspend() {
      // Suspend ends once the confirm key is held; subclasses may override this.
      return KeyState.isPressed(2113);
   }

   // 绘制设备级别的暂停画面
   public void drawDeviceSuspend(Painter painter) {
      // Draws on a fixed 320 by 240 screen: black fill with a centred white prompt and a soft-key
      // label in the bottom-left corner.
      painter.setClip(0, 0, 320, 240);
      painter.setColor(0);
      painter.fillRect(0, 0, 320, 240);
      painter.setFont(0);
      painter.setColor(16777215);
      painter.drawText("按确认键继续", 160, 120, 3);
      painter.drawText("确认", 0, 240, 36);
   }

   private static MFMain instance;
}
