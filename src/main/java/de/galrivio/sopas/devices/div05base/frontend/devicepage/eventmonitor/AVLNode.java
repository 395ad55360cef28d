/*
 * Holds one tree node that is also a member of a doubly linked in-order list through pred and
 * succ. An AVL tree can then walk its entries in sorted order without recursion.
 */
package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

public class AVLNode
{
	private AVLNode left;
	private AVLNode right;
	private AVLNode pred;
	private AVLNode succ;
	private Object content;
	/**
	 * Holds the difference in height between the right and left subtrees.
	 */
	private int balance;// R = +1, L = -1, 0 are possible
	
	/**
	 * Both list links start null, which marks a node with no neighbour on either side.
	 */
	public AVLNode(Object content)
	{
		// if before head or after tail, predecessor and successor are null 
		this.succ = null;
		this.pred = null;
		this.right = null;
		this.left  = null;
		this.balance = 0;
		this.content = content;
	}
		
	public AVLNode(Object content, AVLNode pred, AVLNode succ)
	{
		this.right = null;
		this.left  = null;
		this.pred = pred;
		this.succ = succ;
		this.balance = 0;
		this.content = content;
	}
	
	public Object getContent(){return this.content;}
	public AVLNode getLeft(){return this.left;}
	public AVLNode getPred(){return this.pred;}
	public AVLNode getRight(){return this.right;}
	public AVLNode getSucc(){return this.succ;}
	public void setLeft(AVLNode node){this.left = node;}
	public void setPred(AVLNode node){this.pred = node;}
	public void setRight(AVLNode node){this.right = node;}
	public void setSucc(AVLNode node){this.succ = node;}
	public int getBalance() { return this.balance; }
	
	/**
	 * Values outside -1..1 are ignored silently; for example setBalance(2) keeps the old balance.
	 */
	public void setBalance(int b) 
	{
		if (b == -1 || b == 0 || b == 1)
		this.balance = b; 
	}
}
