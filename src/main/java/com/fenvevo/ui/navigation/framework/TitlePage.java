/*
 * Draws a title banner: a panel whose background is the DM_TITLE image, with the title and
 * instruction text stacked in two rows over it. The banner's width follows the progress page when
 * one is passed in, and the image's own width otherwise. reInitUI reapplies that width to the
 * label that holds the text.
 */
package com.fenvevo.ui.navigation.framework;

import com.fenvevo.anywhere.LoginConnection;
import com.fenvevo.ui.navigation.MigrationProgressPage;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * 标题面板
 * 
 *
 */
public class TitlePage extends JPanel {

	private static final long serialVersionUID = 1L;

	private String title;//标题内容

	private String instruction;

	private JLabel titleLabel;

	private JLabel instructionLabel;

	private JLabel backGroundLabel;

	private JPanel titlePanel;
	
	private MigrationProgressPage progressPage;
	
	private Image image;

	/**
	 * Builds no UI and loads no image, so setTitle, setInstruction, reInitUI and painting need one
	 * of the other constructors.
	 */
	public TitlePage() {
	}
	
	public TitlePage( String title, String instruction ) {
		this.title = title;
		this.instruction = instruction;
		image = LoginConnection.getImage( "DM_TITLE" ).getImage();
		initUI();
	}

	public TitlePage( MigrationProgressPage progressPage, String title, String instruction ) {
		this.title = title;
		this.instruction = instruction;
		this.progressPage = progressPage;
		image = LoginConnection.getImage( "DM_TITLE" ).getImage();
		initUI();
	}

	/**
	 * 界面初始化
	 */
	private void initUI() {
		this.setLayout(new BorderLayout());
		
		titlePanel = new JPanel();
		titlePanel.setLayout(new GridLayout(2, 1));
		// Left transparent so the image painted by paintComponent shows through behind the text.
		titlePanel.setOpaque(false);
		titleLabel = new JLabel( title );
		titlePanel.add( titleLabel );
		instructionLabel = new JLabel( instruction );
		titlePanel.add( instructionLabel );
		
		
		backGroundLabel = new JLabel();
		// Size and preferred size are both set to the banner width and the image height, so the
		// layout gives the text area exactly the image's area.
		backGroundLabel.setSize(new Dimension( bannerWidth(), image.getHeight(null) ));
		backGroundLabel.setPreferredSize( new Dimension( bannerWidth(), image.getHeight(null) ) );
		backGroundLabel.setOpaque( false );
		backGroundLabel.setLayout( new BorderLayout() );
		backGroundLabel.add( titlePanel, BorderLayout.CENTER );
		this.add( backGroundLabel, BorderLayout.CENTER );
		
	}
	

	/**
	 * Call after the progress page changes width so the text area is resized to match; updateUI
	 * then refreshes the panel.
	 */
	public void reInitUI(){
		backGroundLabel.setSize( new Dimension( bannerWidth(), image.getHeight(null) ) );
		backGroundLabel.setPreferredSize( new Dimension( bannerWidth(), image.getHeight(null) ) );
		updateUI();
	}
	
	
	// setter & getter
	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle( String title ) {
		this.title = title;
		titleLabel.setText( title );
	}
	
	/**
	 * 获取标题
	 * @return
	 */
	public String getTitle() {
		return this.title;
	}
	
	public void setInstruction( String instruction ) {
		instructionLabel.setText( instruction );
	}
	
	public String getInstruction() {
		return this.instruction;
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Stretches the image to the progress page width (its own width without one), at its own height.
		g.drawImage(image, 0, 0, bannerWidth(), image.getHeight(null), null);
	}

	private int bannerWidth() {
		return progressPage != null ? progressPage.getWidth() : image.getWidth(null);
	}
	
}
