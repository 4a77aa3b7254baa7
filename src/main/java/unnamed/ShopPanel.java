/*
 * Runs a three-tab shop over shared GameState: tab 0 lists prizes won but not yet claimed, tab 1
 * sells items for coins, and tab 2 shows tool counts. load builds tab 0 from the indices
 * GameUtils.changedIndices returns and loads the fixed art; tabs 1 and 2 load their item images
 * the first time key 7 or 9 switches to them. paint draws the tabs, a four-column item grid with
 * the selection, and, while dialogOpen is set, a prize or purchase dialog. keyPressed moves the
 * selection, switches tabs, opens and answers dialogs, and saves changed coins, counts and flags
 * through SaveStore.
 */
package unnamed;

import bravadex.GameState;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class ShopPanel extends WorldScene {
		private Image background;
	    private Image quitImage;
	    private Image backImage;
	    private Image cellImage;
	    private Image coinImage;
	    /**
	     * Six tab labels: entries 0 to 2 are the normal labels of tabs 0 to 2, and entries 3 to 5
	     * are the matching highlighted ones, reached by adding 3.
	     */
	    private Image[]   labelImages;
	    /**
	     * One image row per tab, parallel to itemFiles; a null row means the tab has no loaded
	     * list, and the grid and movement keys then skip it.
	     */
	    private Image[][]  itemImages;
	    /**
	     * Current tab, 0 to 2; keys 7 and 9 move it one step without wrapping.
	     */
	    private int tab;
	    private Image frameImage;
	    /**
	     * Top, middle and bottom pieces for the taller prize frame, loaded by the first dialog
	     * paint that needs them.
	     */
	    private Image[] rowFrames;
	    private Image buyPrompt;
	    private Image questionImage;
	    private Image fireImage;
	    private Image[] ynImages;
	    private Image blackImage;
	    /**
	     * Display names per tab, indexed like itemFiles. Tab 0 names are picked through the
	     * unlocked indices, and tab 2 names get the owned count appended.
	     */
	    private String[][] itemNames = {
	        {
	            "\u5973\u6027\u53d1\u578b", "\u52b2\u821e\u5973\u5b69\u4e0a\u8863",
	            "\u52b2\u821e\u5973\u5b69\u4e0b\u8863", "\u52b2\u821e\u5973\u5b69\u978b",
	            "\u6027\u611f\u5c0f\u6076\u9b54\u5957\u88c5", "\u7537\u6027\u53d1\u578b",
	            "\u79cb\u65e5\u604b\u6b4c\u4e0a\u8863", "\u79cb\u65e5\u604b\u6b4c\u4e0b\u8863",
	            "\u79cb\u65e5\u604b\u6b4c\u978b", "\u821e\u738b\u5de8\u661f\u5957\u88c5"
	        }, {
	         "\u70b8\u5f39 X 5", "\u5b8c\u7f8e\u8282\u62cd X 5", "\u513f\u7ae5\u9910 X 5", 
	         "\u5973\u6027\u53d1\u578b", "\u6027\u611f\u5c0f\u732b\u5957\u88c5","\u8d5b\u573a\u9633\u5149\u4e0a\u8863",
	         "\u8d5b\u573a\u9633\u5149\u77ed\u88e4", "\u8d5b\u573a\u9633\u5149\u978b"   
        }, {
            "\u70b8\u5f39 X ", "\u5b8c\u7f8e\u8282\u62cd X ", "\u513f\u7ae5\u9910 X "
   
        }
	   };
	    /**
	     * Names of the unlocked prizes, in the same order as itemImages[0].
	     */
	    private String[] currentNames;
	    private String[][] itemFiles;
	    /**
	     * Price per tab 1 item, indexed by selectedIndex. The first three entries are tool packs;
	     * the rest are goods whose bought flag is at goodsBought[index - 3].
	     */
	    private int[] prices = {
	        9, 9, 9, 299, 999, 499, 499, 299
	    };
	    /**
	     * While true, paint adds a dialog and keys answer it instead of moving the selection.
	     */
	    private boolean dialogOpen;
	    /**
	     * Reused buffer for built strings; each use clears it first.
	     */
	    private StringBuffer textBuffer;
	    /**
	     * Selected cell in the current tab's grid, reset to 0 on every tab change.
	     */
	    private int selectedIndex;
	    /**
	     * Vertical shift of the grid: -47 once the selection reaches the third row, otherwise 0.
	     */
	    private int scrollOffset;
	    private int frameX;
	    private int frameY;
	    private int originX;
	    private int originY;
	    /**
	     * Upward shift of the tall prize frame: 10 pixels per prize beyond four.
	     */
	    private int listOffset;

	    public final void load() {
	        String   []      labelFiles = {
	            "/priselabel01.png", "/goodslabel01.png", "/toollabel01.png",
	            "/priselabel02.png", "/goodslabel02.png", "/toollabel02.png"
	        };
	        this.itemFiles      = new String[][] {
	            {
	                "/FSC01-hair.png", "/FSH02-upper.png", "/FSH02-lower.png", 
	                "/FSH02-shoes.png", "/FKU01-suit.png", "/MSH03-hair.png", 
	                "/MSC02-upper.png", "/MLC02-lower.png", "/MLC02-shoes.png", 
	                "/MSH03-suit.png"
	            }, {
	            "/tool01.png","/tool02.png","/tool03.png","/FKU03-hair.png",
	            "/FKU03-suit.png","/MLC02-upper.png","/MSC02-lower.png","/MSH03-shoes.png",
	        }, {
	        	"/tool01.png","/tool02.png","/tool03.png"
	        }
	    };
	        try {
	            this.background = Image.createImage("/shoppingback.jpg");
	            this.quitImage = Image.createImage("/quit.png");
	            this.coinImage = Image.createImage("/goldcoin.png");
	            this.cellImage = Image.createImage("/cartoon.png");
	            this.backImage = Image.createImage("/back.png");
	            this.frameImage = Image.createImage("/frame.png");
	            this.labelImages = new Image[labelFiles.length];
	            for (int n = 0; n < this.labelImages.length; n++)
	                this.labelImages[n] = Image.createImage(labelFiles[n]);
	            this.itemImages = new Image[itemFiles.length][];
	            int[] unlocked;
	            // Tab 0 gets only the indices changedIndices returns for prizesWon against
	            // prizesClaimed; for example, indices {2, 5} load the third and sixth tab 0 files
	            // and names. A null result leaves itemImages[0] null, so the prize tab shows no
	            // grid.
	            if ((unlocked = GameUtils.changedIndices(GameState.prizesWon, GameState.prizesClaimed)) != null) {
	                itemImages[0] = new Image[unlocked.length];
	                currentNames = new String[itemImages[0].length];
	                for (int n = 0; n < this.itemImages[0].length; n++) {
	                    this.itemImages[0][n] = GameUtils.loadImage(itemFiles[0][unlocked[n]]);
	                    this.currentNames[n] = this.itemNames[0][unlocked[n]];
	                }
	            }
	            this.ynImages = new Image[2];
	            this.ynImages[0] = Image.createImage("/yn01.png");
	            this.ynImages[1] = Image.createImage("/yn02.png");
	            this.buyPrompt = Image.createImage("/buyorno.png");
	            this.questionImage = Image.createImage("/question.png");
	            blackImage	=	Image.createImage("/black.png");
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        // Shift binds looser than minus, so this is (240 - width) / 2, centring the frame on
	        // the 240 by 320 area used by the full-screen clips.
	        frameX = 240 - this.frameImage.getWidth() >> 1;
	        frameY = 320 - this.frameImage.getHeight() >> 1;
	        originX = 240 - this.backImage.getWidth() >> 1;
	        // The panel sits 31 pixels below centre; originX and originY anchor the tabs, the
	        // grid, the coin count and the page hint.
	        originY = (320 - this.backImage.getHeight() >> 1) + 31;
	        this.textBuffer = new StringBuffer(10);
	    }

	    public final void paint(Painter painter) {
	        painter.setColor(16777215);
	        painter.drawImage(background);
	        painter.drawImage(coinImage, originX, originY + 205, 0);
	        painter.drawImage(quitImage, 240 - quitImage.getWidth(), 320 - quitImage.getHeight(), 0);
	        painter.setFont(GameState.tinyFont);
	        // The coin line is rebuilt on every paint from GameState.coins; for example, 120 coins
	        // gives " X 120" beside the coin icon.
	        textBuffer.delete(0, this.textBuffer.length());
	        painter.setColor(0);
	        painter.drawText(this.textBuffer.append(" X ").append(GameState.coins).toString(), originX + 25, originY + 208, 0);
	        painter.setColor(16777215);
	        painter.drawImage(backImage, originX, originY, 0);
	        painter.setColor(16711680);
	        painter.drawText("\u63097,9\u952e\u7ffb\u9875", 120, this.originY - 45, 17);
	        painter.setFont(GameState.smallFont);
	        painter.drawText("<7", 2, 63, 0);
	        painter.drawText("9>", 219, 63, 0);
	        painter.setColor(16777215);
	        int x = 0, y = 0;
	        Image tabA = null;
	        // The selected tab is only remembered in the loop and drawn after it, so its
	        // highlighted label lies over its neighbours. Tab 0 shifts one pixel right, tab 1 sits
	        // one label width plus a pixel further, and tab 2 is right-aligned to the panel.
	        for (int tabIndex = 0; tabIndex < 3; tabIndex++) {
	            Image _tabB = labelImages[tabIndex];
	            if (tabIndex == tab) {
	                _tabB = labelImages[tabIndex + 3];
	            }
	            int posX = originX + (labelImages[0].getWidth() + 1) * tabIndex;
	            if (tabIndex == 0)
	                posX++;
	            if (tabIndex == 2) {
	                posX = originX + backImage.getWidth() - _tabB.getWidth() - 1;
	            }
	            if (tabIndex == tab) {
	                x = posX;
	                y = originY;
	                tabA = _tabB;
	            } else {
	                painter.drawImage(_tabB, posX, originY - _tabB.getHeight(), 0);
	                continue;
	            }
	        }
	        painter.drawImage(tabA, x, y - tabA.getHeight(), 0);
	        if (itemImages[tab] != null) {
	            // Each grid row is one cell plus 2 pixels high. From selectedIndex 8 (the third
	            // row) the grid moves 47 pixels up, so the selection stays inside the
	            // 95-pixel-high clip.
	            if (selectedIndex >= 8) {
	                scrollOffset = -47;
	            } else scrollOffset = 0;

	            painter.setFont(GameState.tinyFont);
	            // Shows the one-based position against the list length, for example 3 / 8.
	            painter.drawText(new StringBuffer(String.valueOf(selectedIndex + 1)).append(" / ").append(this.itemImages[tab].length).toString(), this.originX + backImage.getHeight() - 50, this.originY + 97, 0);
	            for (int itemIndex = 0; itemIndex < itemImages[tab].length; itemIndex++) {
	                // The clip is set again for every cell because drawing the selected cell
	                // resets it to the full screen.
	                painter.setClip(23, originY + 1, 194, 95);
	                // The column is itemIndex % 4 and the row is itemIndex >> 2; for example, item
	                // 5 lands in column 1, row 1.
	                painter.drawImage(itemImages[tab][itemIndex], originX + 4 + (2 + this.cellImage.getWidth()) * (itemIndex % 4), originY + scrollOffset + 3 + (2 + this.cellImage.getWidth()) * (itemIndex >> 2), 0);
	                // Only tab 1 goods (index 3 and up) have a bought flag. A flag of 1 prints
	                // LOCK twice, one pixel apart.
	                if (tab == 1 && itemIndex >= 3) {
	                    painter.setFont(GameState.smallFont);
	                    painter.setColor(16646144);
	                    if (GameState.goodsBought[itemIndex - 3] == 1) {
	                        painter.drawText("LOCK", originX + 4 + (2 + this.cellImage.getWidth()) * (itemIndex % 4), originY + scrollOffset + 17 + (2 + this.cellImage.getWidth()) * (itemIndex >> 2), 0);
	                        painter.drawText("LOCK", originX + 5 + (2 + this.cellImage.getWidth()) * (itemIndex % 4), originY + scrollOffset + 18 + (2 + this.cellImage.getWidth()) * (itemIndex >> 2), 0);
	                    }
	                }
	                painter.setColor(16777215);
	                if (itemIndex == this.selectedIndex) {
	                    // cellImage is drawn over the chosen item, and the detail text below the
	                    // grid describes that item only.
	                    painter.drawImage(this.cellImage, this.originX + 4 + (2 + this.cellImage.getWidth()) * (itemIndex % 4), this.originY + scrollOffset + 3 + (2 + this.cellImage.getWidth()) * (itemIndex >> 2), 0);
	                    painter.setClip(0, 0, 240, 320);
	                    painter.setFont(GameState.tinyFont);
	                    if (tab == 2) {
	                        textBuffer.delete(0, this.textBuffer.length());
	                        // The tool line joins the tool name and its owned count from
	                        // toolCounts. In the next line the chars follow a String, so they are
	                        // appended as text, giving two nines rather than a char sum.
	                        painter.drawText(this.textBuffer.append(this.itemNames[tab][itemIndex]).append(GameState.toolCounts[selectedIndex]).toString(), 120, 220, 17);
	                        painter.drawText("\u6700\u591a\u62e5\u6709" + '9' + '9' + "\u679a", 120, 240, 17);
	                    } else if (tab == 1) {
	                    	textBuffer.delete(0, this.textBuffer.length());
	                        painter.drawText(this.itemNames[tab][itemIndex], 120, 220, 17);
	                        // Goods show their name and the price at the same index in prices.
	                        painter.drawText(this.textBuffer.append("\u552e\u4ef7").append(prices[itemIndex]).append("\u91d1\u5e01").toString(), 120, 240, 17);
	                    } else if (tab == 0) {
	                    	textBuffer.delete(0, this.textBuffer.length());
	                        painter.drawText(this.currentNames[itemIndex], 120, 220, 17);
	                    }
	                }
	            }

	        }
	        // The dialog is drawn last so it covers everything painted before it.
	        drawDialog(painter);
	    }
	    
	    
	    /**
	     * Tiles blackImage over the whole screen, then draws the dialog for the current tab;
	     * keyPressed opens one only on tabs 0 and 1.
	     */
	    private void drawDialog(Painter painter) {
	        if (this.dialogOpen) {
	            painter.setClip(0, 0, 240, 320);
	            GameUtils.fillTiles(painter.getGraphics(), blackImage);
	            switch (this.tab) {
	                case 0:
	                    if (this.itemImages[0] == null || this.itemImages[0].length > 4) {
	                    	// '\n' counts as 10 here, so each prize past four raises the frame 10
	                    	// pixels; for example, six prizes give listOffset 20 and two middle
	                    	// pieces.
	                    	listOffset = (this.itemImages[0].length - 4) * '\n';
		        			if(this.rowFrames != null)	{
		        				painter.drawImage(this.rowFrames[0], 120, this.frameY - this.listOffset, 17);
					            // The char literal '9' adds 57, so middle pieces start 57 pixels
					            // below the raised top and repeat every 20, with the bottom piece
					            // following the last one.
					            for(int row = 0; row < this.itemImages[0].length - 4; ++row) {
					            	painter.drawImage(this.rowFrames[1], '\u0078', this.frameY - this.listOffset + '9' + row*20, 17);
	        					}
	        					painter.drawImage(this.rowFrames[2], '\u0078', this.frameY - this.listOffset + '9' + 20*(this.itemImages[0].length - 4), 17);
	        				} else {
	        					// This paint only loads the three pieces, so the tall frame
	        					// appears from the next paint on; fireImage below works the same
	        					// way.
	        					this.rowFrames = new Image[3];
	        					this.rowFrames[0] = GameUtils.loadImage("/frameaddup.png");
						        this.rowFrames[1] = GameUtils.loadImage("/frameaddmid.png");
						        this.rowFrames[2] = GameUtils.loadImage("/frameadddown.png");
	        				}
	                    } else {
	                        painter.drawImage(this.frameImage, this.frameX, this.frameY, 0);
	                    }
	                    if (this.fireImage == null)
	                        this.fireImage = GameUtils.loadImage("/fire.png");
	                    else
	                        painter.drawImage(this.fireImage, 0, 320, 36);
	                    painter.setColor(0);
	                    // The title and prize names are placed against the raised top, with names
	                    // 20 pixels apart starting 35 below it.
	                    painter.drawText("\u8bd5\u8863\u95f4\u5df2\u89e3\u9501\u4ee5\u4e0b\u7269\u54c1", 120, this.frameY - this.listOffset + 10, 17);
	                    painter.setColor(16777215);
	                    for (int itemIndex = 0; itemIndex < this.itemImages[0].length; itemIndex++)
	                        painter.drawText(this.currentNames[itemIndex], 120, this.frameY - this.listOffset + 35 + itemIndex * 20, 17);
	                    break;
	                case 1:
	                    // Purchase confirmation: the frame, a question badge, a centred prompt and
	                    // two choice images at x 50 and 140.
	                    painter.drawImage(this.frameImage, this.frameX, this.frameY, 0);
	                    painter.drawImage(this.questionImage, this.frameX + 10, this.frameY - 15, 0);
	                    painter.drawImage(this.buyPrompt, 240 - buyPrompt.getWidth() >> 1, this.frameY + 35, 0);
	                    for (int itemIndex = 0; itemIndex < ynImages.length; itemIndex++)
	                        painter.drawImage(this.ynImages[itemIndex], 50 + itemIndex * 90, this.frameY + 80, 0);
	                    break;
	            }
	        }
	    }

	    
	    /**
	     * Outside a dialog, keys navigate and open dialogs. Inside one, only -7 (close) and -6
	     * (confirm) act.
	     */
	    public final void keyPressed(int keyCode) {
	    	if(!dialogOpen) {
	    		switch (keyCode) {
	            case -7:
	                // Leaving while rewardWaiting is set clears the flag and goes to
	                // StageIntroScreen below stage 4, otherwise to StageSelectScreen. Without the
	                // flag it returns to MainMenu.
	                if(GameState.rewardWaiting) {
	                    GameState.rewardWaiting = false;
	                    if(GameState.stage < 4)
	                        ScreenManager.setScreen(new StageIntroScreen());
	                    else
	                        ScreenManager.setScreen(new StageSelectScreen());
	                } else
	                	ScreenManager.setScreen(new MainMenu());
	                break;
	            case -4:
	            case Canvas.KEY_NUM6:
	                // Movement keys on a tab with no list print a message and return with nothing
	                // changed.
	                if (itemImages[tab] == null) {
	                	System.out.println("\u5217\u8868\u4e3a\u7a7a");
	                    return;
	                }else{
	                    selectedIndex++;
	                    // Stops at the last item rather than wrapping.
	                    if (selectedIndex >= itemImages[tab].length) {
	                        selectedIndex = itemImages[tab].length - 1;
	                        break;
	                    }
	                }
                    break;
            case -3:
            case Canvas.KEY_NUM4:
                if (itemImages[tab] == null) {
                	System.out.println("\u5217\u8868\u4e3a\u7a7a");
                    return;
                }
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                if (itemImages[tab] == null) {
                	System.out.println("\u5217\u8868\u4e3a\u7a7a");
                    return;
                }
                // Down moves one grid row of four and clamps to the last item; for example, from 5
                // in an 8-item list it stops at 7. The second clamp covers an empty row, where
                // length - 1 is -1.
                selectedIndex += 4;
                if (selectedIndex >= itemImages[tab].length) {
                    selectedIndex = itemImages[tab].length - 1;
                }
                if (selectedIndex < 0) {
                    selectedIndex = 0;
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                if (itemImages[tab] == null) {
                	System.out.println("\u5217\u8868\u4e3a\u7a7a");
                    return;
                }
                // Up moves only when a full row exists above, so the first row stays put.
                if (selectedIndex - 4 >= 0) {
                    selectedIndex -= 4;
                }
                break;
            case Canvas.KEY_NUM7:
            if (tab > 0) {
                tab--;
                // Tab 0 is never reloaded from itemFiles, since its list holds only unlocked
                // prizes; tabs 1 and 2 load on their first visit.
                if (itemImages[tab] == null && tab != 0) {
                    itemImages[tab] = new Image[itemFiles[tab].length];
                    for (int itemIndex = 0; itemIndex < this.itemImages[tab].length; itemIndex++) {
                        itemImages[tab][itemIndex] = GameUtils.loadImage(itemFiles[tab] [itemIndex]);
                    }
                }
                selectedIndex = 0;

            }
            break;
        case Canvas.KEY_NUM9:
            if (tab < 2) {
                tab++;
                // Moving right can reach only tabs 1 and 2, which load once and keep their images.
                if (itemImages[tab] == null) {
                    itemImages[tab] = new Image[itemFiles[tab] .length];
                    for (int itemIndex = 0; itemIndex < itemImages[tab].length; itemIndex++) {
                        itemImages[tab] [itemIndex] = GameUtils.loadImage(itemFiles[tab][itemIndex]);
                    }
                }
                selectedIndex = 0;
            }
            break;
            case Canvas.KEY_NUM5:
            case -5:
                // Confirming on the prize tab claims all prizes: it opens the prize dialog, copies
                // prizesWon over prizesClaimed and saves them through writeRecord19.
                if(tab == 0 && itemImages[0] != null) {
                    dialogOpen = true;
                    
                    System.arraycopy(GameState.prizesWon, 0, GameState.prizesClaimed, 0, GameState.prizesClaimed.length);

                        if(SaveStore.openStore()) {
                            SaveStore.writeRecord19(GameState.prizesClaimed);
                            SaveStore.closeStore();
                        }

                        System.out.println("\u5956\u54c1\u5df2\u7ecf\u9886\u53d6,\u8bf7\u5230\u8bd5\u8863\u95f4\u67e5\u770b");
                        return;
                }

                // On tab 1 this opens the buy dialog unless the selected goods item is already
                // flagged bought; tool packs (index below 3) can always open it. On tab 2 nothing
                // happens.
                if((tab != 1 || selectedIndex < 3 || GameState.goodsBought[selectedIndex - 3] != 1) && !dialogOpen && tab == 1)
                    dialogOpen = true;
                break;
            default:
                break;
	    	}
	    }else{
	        switch (keyCode) {
	            default:
	                break;
	            case -7:
	                dialogOpen = false;
	                break;
	            case -6:
	                // Closing the prize dialog drops tab 0's images and its row, so the prize tab
	                // shows no grid until load runs again.
	                if(tab == 0) {
	                    dialogOpen = false;
	                    if(itemImages[0] != null) {
	                        for (int itemIndex = 0; itemIndex < itemImages[0].length; itemIndex++)
	                            itemImages[0][itemIndex] = null;
	                        itemImages[0] = null;
	                        return;
	                    }
	                }else{
	                    // Buying needs coins at least equal to the price. Goods set their bought
	                    // flag, and tools add 5 up to a cap of 99: for example, 94 becomes 99, but
	                    // 95 closes the dialog with nothing charged or saved.
	                    if(GameState.coins >= prices[selectedIndex]) {
	                        if(selectedIndex >= 3) {
	                            GameState.goodsBought[selectedIndex - 3]   = 1;
	                        } else {
	                            if (GameState.toolCounts[selectedIndex] + 5 > 99) {
	                                dialogOpen = false;
	                                return;
	                            }
	                            GameState.toolCounts[selectedIndex] += 5;
	                        }
	                        GameState.coins -= prices[selectedIndex];
	                    }
	                    // Coins, tool counts and goods flags are saved whether or not the purchase
	                    // went through, then the dialog closes.
	                    if(SaveStore.openStore()) {
		                    SaveStore.writeRecord15(GameState.coins);
		                    SaveStore.writeRecord21(GameState.toolCounts);
		                    SaveStore.writeRecord20(GameState.goodsBought);
		                    SaveStore.closeStore();
		                }
		                dialogOpen = false;
		                return;
	                }
	        }
	    	}
	    }
	    
	    public final void keyReleased(int keyCode) {}

	    /**
	     * Drops every image, list and table; load must run again before paint or keyPressed, since
	     * both read them.
	     */
	    public final void unload() {
	        background = null;
	        backImage = null;
	        cellImage = null;
	        quitImage = null;
	        coinImage = null;
	        labelImages = null;
	        for(int i = 0;i<itemImages.length;i++)
	        	itemImages[i] = null;
	        itemImages = null;
	        frameImage = null;
	        rowFrames = null;
	        buyPrompt = null;
	        questionImage = null;
	        fireImage = null;
	        ynImages  = null;
	        blackImage 	=	null;
	        itemFiles = null;
	        textBuffer = null;
	        this.itemNames = null;
	        this.currentNames = null;
	        prices = null;
	        System.gc();
	    }
}
