/*
 * Runs the dressing room, where the player picks a gender and outfit parts for the shared dancer.
 * load builds a label table, a lock table and an image table for each gender, loads the 3D world,
 * attaches the dancer and sets the starting selections from saved game state. paint renders the
 * world and moves any running scroll 15 pixels per frame. It switches to the current gender's
 * tables when needsReload is set, then draws a row of each category's chosen item and a column of
 * every item in the current category. keyPressed moves the selection, starts scrolls, sets
 * rotation or dresses the dancer, and unload saves the choices and detaches the dancer.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Background;

/**
 * 换装界面
 *
 */
public final class DressingScreen extends WorldScene {
	// 背景图片
	private Image backImage;
	// 轴标记
	private Image figureImage;
	// 退出标志
	private Image quitImage;
	// 选择栏的基准坐标
	private int baseX, baseY;
	/**
	 * Taken from the first gender icon in load; every row and column step, and the end of each
	 * scroll animation, is measured in these units.
	 */
	private int cellWidth, cellHeight; // 图片的宽度和高度
	// 换装的舞者
	private bravadex.Dancer avatar;
	// 旋转标识
	private int rotateDir;
	// 当前需显示的图片集【默认内容】
	private Image[][] currentImages;
	// 界面的标签【默认内容】
	private String[][] currentLabels;
	// 男角色的索引-标签
	private String[][] labelsA;
	// 女角色的索引-标签
	private String[][] labelsB;
	// 男角色的索引-图象集
	private Image[][] imagesA;
	// 女角色的索引-图象集
	private Image[][] imagesB;
	// 当前的锁的状态【默认内容】
	private int[][] currentLocks;
	// 男角色的锁状态
	private int[][] locksA;
	// 女角色的锁状态
	private int[][] locksB;


	// 目前所选的元素索引-在生成界面时需关注【默认内容】
	private int currentCategory = 4;
	// 所有图片的元素索引
	private int[] selectedIndex;
	// 图片滚动中的标志
	private boolean animating;
	// 等待处理的按钮
	private int pendingKey;
	// 是否需要对资源进行重新加载
	private boolean needsReload = true;
	// 触发换装时的图片坐标偏移量
	private int scrollX;
	// 上下换装时各类别的Y偏移量
	private int[] itemOffsets;
	// 左右滚动的累计量
	private int scrollAccumX;
	// 上下滚动的累计量
	private int scrollAccumY;

	/**
	 * 重新初始化所有的变量
	 */
	public void load() {
		// The point where the category row and the item column cross; the axis mark is drawn here,
		// and the selected item of the focused category sits on it.
		this.baseX = 130;
		this.baseY = 180;
		// Row 0 is gender and rows 1 to 6 are outfit parts; index 0 of each row is the category
		// title, so the label for item k is at k+1.
		labelsA = new String[][]{
				{"\u6027\u522b", "\u5973", "\u7537"},
				{"\u8138", "\u81381", "\u81382", "\u81383"},
				{"\u53d1\u578b", "\u53d1\u578b1", "\u53d1\u578b2", "\u53d1\u578b3"},
				{"\u4e0a\u8863", "\u6821\u56ed\u516c\u5b50", "\u79cb\u65e5\u604b\u6b4c", "\u8d5b\u573a\u9633\u5149"},
				{"\u4e0b\u8eab", "\u6821\u56ed\u516c\u5b50", "\u79cb\u65e5\u604b\u6b4c", "\u8d5b\u573a\u9633\u5149"},
				{"\u978b", "\u978b1", "\u978b2", "\u978b3", "\u978b4"},
				{"\u5957\u88c5", "\u5378\u4e0b\u5957\u88c5", "\u821e\u738b\u5de8\u661f"}
		};

		// 锁部分的设置
		locksA = new int[][]{
				{1, 1, 1},
				{1, 1, 1},
				{1, 1, bravadex.GameState.prizesClaimed[5]},
				{1, bravadex.GameState.prizesClaimed[6], bravadex.GameState.goodsBought[2]},
				{1, bravadex.GameState.prizesClaimed[7], bravadex.GameState.goodsBought[3]},
				{1, 1, bravadex.GameState.prizesClaimed[8], bravadex.GameState.goodsBought[4]},
				{1, bravadex.GameState.prizesClaimed[9]}
		};
		// Each entry lines up with an item image, and 0 marks a locked item; the prize and
		// purchase flags are copied as ints, so they are read only when load runs.
		locksB = new int[][]{// 图象的锁需要动态判断
				{1, 1, 1},
				{1, 1, 1},
				{1, 1, bravadex.GameState.prizesClaimed[0], bravadex.GameState.goodsBought[0]},
				{1, bravadex.GameState.prizesClaimed[1]},
				{1, bravadex.GameState.prizesClaimed[2]},
				{1, 1, bravadex.GameState.prizesClaimed[3]},
				{1, bravadex.GameState.prizesClaimed[4], bravadex.GameState.goodsBought[1]}

		};
		// Left as arrays of null rows; paint points these at one gender's tables on its first
		// call, because needsReload starts true.
		currentLocks = new int[locksB.length][];

		// 默认初始化女的
		labelsB = new String[][]{
				{"\u6027\u522b", "\u5973", "\u7537"},
				{"\u8138", "\u81381", "\u81382", "\u81383"},
				{"\u53d1\u578b", "\u53d1\u578b1", "\u53d1\u578b2", "\u53d1\u578b3", "\u53d1\u578b4"},
				{"\u4e0a\u8863", "\u5566\u5566\u961f\u957f", "\u52b2\u821e\u5973\u5b69"},
				{"\u4e0b\u8eab", "\u5566\u5566\u961f\u957f", "\u52b2\u821e\u5973\u5b69"},
				{"\u978b", "\u978b1", "\u978b2", "\u978b3"},
				{"\u5957\u88c5", "\u5378\u4e0b\u5957\u88c5", "\u6027\u611f\u5c0f\u6076\u9b54", "\u53ef\u7231\u5c0f\u732b"}
		};
		currentLabels = new String[labelsB.length][];
		// 选择男角色的图像
		String[][] malePaths = new String[][]{
				{"/Female.png", "/male.png"},
				{"/BoyFace01.png", "/BoyFace02.png", "/BoyFace03.png"},
				{"/FSU01-hair.png", "/MLC02-hair.png", "/MSH03-hair.png"},
				{"/FSU01-upper.png", "/MSC02-upper.png", "/MLC02-upper.png"},
				{"/FSU01-lower.png", "/MLC02-lower.png", "/MSC02-lower.png"},
				{"/FSU01-shoes.png", "/MLC02-shoes.png", "/MSC02-shoes.png", "/MSH03-shoes.png"},
				{"/xie.png", "/MSH03-suit.png"}
		};
		// Built in the same shape as the path table: one Image per path.
		imagesA = new Image[malePaths.length][];

		// 选择女角色的图像
		String[][] femalePaths = new String[][]{
				{"/Female.png", "/male.png"},
				{"/GirlFace01.png", "/GirlFace02.png", "/GirlFace03.png"},
				{"/FKU01-hair.png", "/FSH02-hair.png", "/FSC01-hair.png", "/FKU03-hair.png"},
				{"/FSC01-upper.png", "/FSH02-upper.png"},
				{"/FSC01-lower.png", "/FSH02-lower.png"},
				{"/FKU03-shoes.png", "/FSC01-shoes.png", "/FSH02-shoes.png"},
				{"/xie.png", "/FKU01-suit.png", "/FKU03-suit.png"}
		};
		imagesB = new Image[femalePaths.length][];
		currentImages = new Image[femalePaths.length][];

		// All loads share one try block, so the first load that fails skips every load after it
		// and is only printed.
		try {
			// 加载场景
			this.world = SceneUtils.loadWorld("/sce0.m3g");

			// 加载背景图片
			backImage = Image.createImage("/dressingBack.jpg");
			// 加载轴标记图片
			figureImage = Image.createImage("/cartoon.png");

			// 初始化男图象集
			for (int i = 0; i < imagesA.length; ++i) {
				// 指定每个元素的大小
				imagesA[i] = new Image[malePaths[i].length];
				for (int j = 0; j < imagesA[i].length; ++j) {
					// 加载每个元素
					imagesA[i][j] = Image.createImage(malePaths[i][j]);
				}
			}

			// 初始化女图象集
			for (int i = 0; i < imagesB.length; ++i) {
				imagesB[i] = new Image[femalePaths[i].length];
				for (int j = 0; j < imagesB[i].length; ++j) {
					imagesB[i][j] = Image.createImage(femalePaths[i][j]);
				}
			}

			// 退出图标
			quitImage = Image.createImage("/quit.png");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 所有图片的元素索引，按当前性别和已保存的服装初始化
		selectedIndex = new int[imagesB.length];
		// 初始化
		itemOffsets = new int[imagesB.length];
		// The dancer from GameState is shared, not built here, so the outfit changes made on this
		// screen stay on it.
		this.avatar = bravadex.GameState.dancer;

		// 获取方框的宽度和高度
		this.cellWidth = imagesB[0][0].getWidth();
		this.cellHeight = imagesB[0][0].getHeight();
		// Slot 0 holds the gender (1 boy, 0 girl) and slots 1 to 6 hold the saved outfit. The
		// column offset is preset so the saved item sits on baseY: with outfit[0] = 2,
		// selectedIndex[1] = 2 and itemOffsets[1] = 2 * cellHeight.
		for (int i = 0; i < selectedIndex.length; i++) {
			selectedIndex[i] = i == 0 ? (bravadex.GameState.isBoy ? 1 : 0) : bravadex.GameState.outfit[i - 1];
			itemOffsets[i] = selectedIndex[i] * this.cellHeight;
		}


		// 设置不清屏的背景
		Background bg = new Background();// 背景类
		// With colour clearing off, the rendered world is drawn over the background image that
		// paint draws first, instead of wiping it.
		bg.setColorClearEnable(false);
		world.setBackground(bg);

		// 将默认的骨骼动画设置上去
		avatar.setTrack(bravadex.GameState.skeletonData);
		// 将角色添加到世界中
		world.addChild(avatar.root);
		
		// 进行中心位置坐标变换	
		avatar.root.translate(0.0f, 0.0f, 0f);
		//设置舞蹈不会重复跳
		avatar.setLooping(false);
		resetTimer();
	}

	/**
	 * 绘制换装界面
	 *
	 */
	public void paint(Painter pnter) {
		// 绘制背景
		pnter.drawImage(backImage);
		// 开始渲染目标对象
		pnter.beginFrame();
		// 画舞者和舞台
		pnter.renderWorld(world);
		// 结束渲染
		pnter.endFrame();
		// 滚动动画
		if (this.animating) {
			// Each painted frame moves the pending direction by 15 pixels. Keys 6 and 4 shift the
			// whole row, and keys 8 and 2 shift only the focused column.
			switch (this.pendingKey) {
				case Canvas.KEY_NUM6:
					scrollX -= 15;
					scrollAccumX -= 15;
					break;
				case Canvas.KEY_NUM4:
					scrollX += 15;
					scrollAccumX += 15;
					break;
				case Canvas.KEY_NUM8:
					itemOffsets[currentCategory] -= 15;
					scrollAccumY -= 15;
					break;
				case Canvas.KEY_NUM2:
					itemOffsets[currentCategory] += 15;
					scrollAccumY += 15;
					break;
			}
			// The scroll stops once either total reaches a full cell in either direction. With
			// 45-pixel cells that takes three frames. Only the totals are cleared; scrollX and
			// itemOffsets keep the shift.
			if (scrollAccumX >= this.cellWidth || scrollAccumY >= this.cellHeight
					|| scrollAccumX <= -this.cellWidth || scrollAccumY <= -this.cellHeight) {
				this.animating = false;
				scrollAccumX = 0;
				scrollAccumY = 0;
			}
		}
		// 设置字体、颜色
		pnter.setFont(bravadex.GameState.smallFont);
		pnter.setColor(16777215);
		// 当状态切换时，需要切换显示的资源
		if (this.needsReload) {
			// 判断角色的性别
			if (bravadex.GameState.isBoy) {
				currentImages = imagesA;
				currentLabels = null;
				currentLabels = labelsA;

				currentLocks = locksA;
			} else { // 女
				this.currentLabels = null;
				this.currentLabels = labelsB;

				// 指定当前的图片集
				currentImages = imagesB;
				// 指定当前的锁标识
				currentLocks = locksB;
			}
			this.needsReload = false;
		}
		// 横向显示各类别当前所选的图片，scrollX 为累计的横向偏移
		for (int i = 0; i < currentImages.length; ++i) {
			pnter.drawImage(currentImages[i][selectedIndex[i]], baseX + (i - 4) * this.cellWidth + scrollX, this.baseY, 0);
			if (currentLocks[i][selectedIndex[i]] == 0) {
				pnter.setColor(16711680);
				pnter.setFont(bravadex.GameState.smallFont);
				pnter.drawText("LOCK", baseX + (i - 4) * this.cellWidth + scrollX, baseY + 14, 0);
			}
		}
		// 纵向显示当前类别的所有图片，itemOffsets 为累计的纵向偏移
		int m = currentImages[currentCategory].length;
		// Item j is drawn at baseY - j * cellHeight + offset, so once the offset equals
		// selectedIndex * cellHeight the chosen item lands on baseY.
		for (int j = 0; j < m; ++j) {
			pnter.drawImage(currentImages[currentCategory][j], baseX, baseY + (0 - j) * this.cellHeight + itemOffsets[currentCategory], 0);
			if (currentLocks[currentCategory][j] == 0) {//逐一确定锁的条件
				pnter.setColor(16711680);
				pnter.drawText("LOCK", baseX, baseY + (0 - j) * this.cellHeight + itemOffsets[currentCategory], 0);
			}
		}
		// 绘制轴标记
		pnter.drawImage(this.figureImage, baseX, baseY, 0);
		// 绘制预览部分的元素及标签
		pnter.setColor(65280);
		pnter.drawText(currentLabels[currentCategory][0], 18 + 180, 235, 17);
		pnter.drawText(currentLabels[currentCategory][selectedIndex[currentCategory] + 1], 100, 235, 17);

		// 画退出键
		pnter.drawImage(quitImage, 240 - quitImage.getWidth(), 320 - quitImage.getHeight(), 0);
	}

	/**
	 * 更新动画并返回刷新的间隔
	 *
	 */
	public int getFrameInterval() {
		// 换装时，通知动画执行
		int currentTime = getElapsedTime();
		// The dance is started on every frame while the time is from 100 up to below 80000, and
		// stopped on every frame from 80000 on.
		if (currentTime >= 100 && currentTime < 80000) {
			avatar.startDance(currentTime);
		}
		if (currentTime >= 80000) {
			avatar.stopDance(currentTime);
		}

		// 旋转
		if (rotateDir == 1) {
			avatar.root.postRotate(-10.0f, 0, 1.0f, 0);
		} else if (rotateDir == 2) {
			avatar.root.postRotate(10.0f, 0, 1.0f, 0);
		}
		avatar.advance(1, currentTime);
		// 这里有动画，所以需要进行支持
		return this.world.animate(currentTime);
	}

	/**
	 * 按键的处理
	 *
	 */
	public void keyPressed(int keyCode) {
		// Each negative key code shares a case with a numeric key, so both keys do the same thing.
		switch (keyCode) {
			case -2:
			case Canvas.KEY_NUM8:
				// The index changes at once, while paint animates the column to catch up. The
				// animating check blocks a second scroll until the first one ends, because both
				// share pendingKey and the totals.
				if (selectedIndex[currentCategory] > 0 && !this.animating) {
					--selectedIndex[currentCategory];
					// 移动标识
					this.animating = true;
					// 移动的方向
					this.pendingKey = Canvas.KEY_NUM8;
				}
				break;
			case -1:
			case Canvas.KEY_NUM2:
				// The upper bound is the last item in the current gender's column for this
				// category.
				if (selectedIndex[currentCategory] < (currentImages[currentCategory].length - 1) && !this.animating) {
					++selectedIndex[currentCategory];
					// 移动标识
					this.animating = true;
					// 移动的方向
					this.pendingKey = Canvas.KEY_NUM2;
				}
				break;
			case -3:
			case Canvas.KEY_NUM4:
				// The focused category changes at once; paint then slides the row one cell to
				// bring it under baseX.
				if (this.currentCategory > 0 && !this.animating) {
					// 移动标识
					this.animating = true;
					// 移动的方向
					this.pendingKey = Canvas.KEY_NUM4;
					--currentCategory;
				}
				break;
			case -4:
			case Canvas.KEY_NUM6:
				if (this.currentCategory < (currentImages.length - 1) && !this.animating) {
					// 移动标识
					this.animating = true;
					// 移动的方向
					this.pendingKey = Canvas.KEY_NUM6;
					++currentCategory;
				}
				break;
			// Star turns the dancer one way and pound the other, through the sign chosen in
			// getFrameInterval.
			case Canvas.KEY_STAR:
				rotateDir = 2;
				break;
			case Canvas.KEY_POUND:
				rotateDir = 1;
				break;
			case -5:
				// OK键
				// 如果有锁，就不操作
				if (currentLocks[currentCategory][selectedIndex[currentCategory]] == 0) {
					break;
				}
				// 指示需要更改性别和角色的一部分(currentCategory为0则更改性别)
				if (currentCategory == 0) {
					// Only a gender that differs from the current one is applied. Choosing the
					// same gender again breaks out before assembleParts.
					if (selectedIndex[currentCategory] == 0 && bravadex.GameState.isBoy == true) {
						// 更改了性别，需要对图象进行重新的加载
						this.needsReload = true;
						bravadex.GameState.isBoy = false;
						bravadex.GameState.clothes = null;
						// The clothes table is switched to the new gender's set, because the part
						// loads below index into it.
						bravadex.GameState.clothes = bravadex.GameState.girlClothes;
						// 清扫垃圾
						System.gc();
					} else if (selectedIndex[currentCategory] == 1 && bravadex.GameState.isBoy == false) {
						this.needsReload = true;
						bravadex.GameState.isBoy = true;
						bravadex.GameState.clothes = null;
						bravadex.GameState.clothes = bravadex.GameState.boyClothes;
						// 清扫垃圾
						System.gc();
					} else {
						break;
					}
					//更换性别，图案废弃（性别一栏保留所选）
					for (int i = 1; i < selectedIndex.length; ++i) {
						selectedIndex[i] = 0;
						itemOffsets[i] = 0;
					}
					currentCategory = 0;
					// Slot 5 is the suit slot, the one the suit category (6 - 1) writes to.
					avatar.outfitParts[5] = null;
					// 更改后需要更新界面
					bravadex.GameState.dancer.loadDefaultParts(0, 0, 0, 0, 0, 0);
				} else if (currentCategory == 6) {
					// 套装一项的第0个为卸下套装
					final int idx = currentCategory - 1;
					// In the suit column, item 0 takes the suit off and item k loads clothes[5][k
					// - 1]; for example, selection 2 loads clothes[5][1].
					if (selectedIndex[currentCategory] != 0) {
						//在对应关系中，套装与avatar中其他衣服所在位置相同，
						//但更换clothes中的套装时，需要减去卸下套装这一项的位置。
						avatar.outfitParts[idx] = null;
						avatar.outfitParts[idx] = SceneUtils.loadGroupWithoutLights(bravadex.GameState.clothes[idx][selectedIndex[currentCategory] - 1]);
					} else {
						avatar.outfitParts[idx] = null;
					}
					System.gc();
				} else {
					// 更改当前的部分信息
					final int idx = currentCategory - 1;
					// 将当前的对象摧毁
					avatar.outfitParts[idx] = null;
					// Category c from 1 to 5 fills part slot c - 1 from clothes[c - 1][selection];
					// for example, category 3 with item 1 loads clothes[2][1] into outfitParts[2].
					avatar.outfitParts[idx] = SceneUtils.loadGroupWithoutLights(bravadex.GameState.clothes[idx][selectedIndex[currentCategory]]);
				}
				// 需要装配进去
				avatar.assembleParts();
				break;
			case -7:
				// Key code -7 leaves for the main menu.
				ScreenManager.setScreen(new MainMenu());
				break;
		}

	}

	/**
	 * 按键释放时停止旋转
	 *
	 */
	public void keyReleased(int keyCode) {
		// 停止旋转
		rotateDir = 0;
	}

	/**
	 * 保存所选服装并释放资源
	 *
	 */
	public void unload() {

		//换装后，把数组赋值给GameState
		if (SaveStore.openStore()) {
			// outfit holds six part choices for categories 1 to 6; the gender is kept in
			// GameState.isBoy and not here. Nothing is written if the store fails to open.
			for (int i = 0; i < 6; i++) {
				bravadex.GameState.outfit[i] = selectedIndex[i + 1];
			}
			SaveStore.writeRecord6(bravadex.GameState.outfit);
			SaveStore.closeStore();
		}

		//把舞者的坐标设置为原点，以防下次出错，
		//因为下次进入换装界面时只会恢复图片和舞者的参数
		avatar.root.setTranslation(0.0f, 0.0f, 0.0f);
		//角色旋转动作引起的组件变化，也要设置为初始值
		avatar.root.setOrientation(0.0f, 0.0f, 0.0f, 0.0f);
		//删除avatar-当前位置
		this.world.removeChild(avatar.root);
		// Drops this screen's references to the images and the dancer; the dancer itself lives on
		// in GameState and has its time reset below.
		backImage = null;
		figureImage = null;
		quitImage = null;
		avatar = null;
		currentImages = null;
		imagesA = null;
		imagesB = null;
		bravadex.GameState.dancer.resetTime();
		System.gc();
	}
}
