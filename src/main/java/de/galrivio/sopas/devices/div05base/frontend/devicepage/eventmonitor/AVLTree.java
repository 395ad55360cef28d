package de.galrivio.sopas.devices.div05base.frontend.devicepage.eventmonitor;

import java.util.Enumeration;
import java.util.LinkedList;

/**
 * AVL tree whose nodes are also chained in key order, with head and tail at the two ends. As an
 * Enumeration it yields the nodes, not their contents, of the range set by findSublist.
 */
public class AVLTree implements Enumeration
{
	private AVLNode root; // the root of the AVL tree
	private AVLNode head;
	private AVLNode tail;
	private AVLNode sublistHead;
	private AVLNode sublistTail;
	private boolean sublistExists;
	private boolean rebalance; // set while the parent nodes still have to be rebalanced
	
	
	public AVLTree()
	{
		this.root = null;
		this.head = null;
		this.tail = null;
		this.sublistHead = null;
		this.sublistTail = null;
		this.sublistExists = false;
		this.rebalance = false;
	}

	protected void insertNode(Comparable node)
	{
		this.root =  this.insertNode(this.root, node, null, null);
		// no failure reaction necessary, since nodes with the same key will be declined
	}

	/**
	 * Returns the new root of the subtree. prNode and scNode carry the nearest smaller and nearest
	 * larger nodes met on the way down; they become the pred and succ of the new node.
	 */
	private AVLNode insertNode(AVLNode start, Comparable insertedNode, AVLNode prNode, AVLNode scNode) 
	{
		// Only true on the first insert.
		if (this.isEmpty()) 
		{
			this.root = new AVLNode(insertedNode);
			this.setHeadAndTail(root, prNode, scNode);
			return this.root;
		}
		else if (insertedNode.compareTo(start.getContent()) > 0) // Comparable comparability
		{
			// Going right, start is the nearest smaller node for anything placed below it.
			AVLNode prNodeNext = start;
			if (start.getRight() == null) 
			{
				start.setRight(new AVLNode(insertedNode, prNodeNext, scNode));
				// set new successor relationship
				if (start.getSucc() != null)
				{
					start.getSucc().setPred(start.getRight());
				}
				start.setSucc(start.getRight());
				this.setHeadAndTail(start.getRight(), prNodeNext, scNode);
				
				//Always called after a node insertion
				//to reset balances and perform rotations
				start.setBalance(start.getBalance() + 1);
				// Height grew only if start had no left child, that is, if its balance went from 0
				// to 1.
				rebalance = start.getBalance() >= 1;
				return start;
			}
			start.setRight(insertNode(start.getRight(), insertedNode, prNodeNext, scNode));
			if (!rebalance)
				return start;
			// Reached only when the right subtree grew by one level.
			switch (start.getBalance()) 
			{
				case 1 :
					if (start.getRight().getBalance() == 1) 
					{
						start = rotateLeft(start);
						start.getLeft().setBalance(0);
					}
					else 
					{
						// Double rotation. The old balance of the new subtree root decides the
						// balances of its two new children.
						int balance = start.getRight().getLeft().getBalance();
						start.setRight(rotateRight(start.getRight()));
						start = rotateLeft(start);
						start.getRight().setBalance((balance == -1) ? 1 : 0);
						start.getLeft().setBalance((balance == 1) ? -1 : 0);
					}
					start.setBalance(0);
					rebalance = false;
					return start;
				//-1 means left heavy, 0 means balanced, 1 means right heavy
				//If tree was left heavy, no need to rebalance here if insertion
				//only in right sub-tree of start node
				case -1 :
					start.setBalance(0);
					rebalance = false;
					return start;

				//Tree was balanced, so it's now right heavy after insertion into right sub-tree
				case 0 : 
					start.setBalance(1);
					return start;

				//Should never get here
				default :
					return null; 
			}
		}
		else // Comparable comparability
		{
			// Equal keys are rejected, leaving both the tree and the linked list unchanged.
			if (insertedNode.compareTo(start.getContent()) >= 0)
			{
				// with strict sorting equals are not supported
				System.out.println("ERROR: same index occurred twice");
				rebalance = false;
				return start;
			}
			// Going left, start is the nearest larger node for anything placed below it.
			AVLNode scNodePre = start;
			if (start.getLeft() == null) 
			{
				start.setLeft(new AVLNode(insertedNode, prNode, scNodePre));
				if (start.getPred() != null)
				{
					start.getPred().setSucc(start.getLeft());
				}
				start.setPred(start.getLeft());
				this.setHeadAndTail(start.getLeft(), prNode,scNodePre);
				
				//Always called after a node insertion
				//to reset balances and perform rotations
				start.setBalance(start.getBalance() - 1);
				rebalance = start.getBalance() <= -1;
				return start;
			}
			start.setLeft(insertNode(start.getLeft(), insertedNode, prNode, scNodePre));
			if (!rebalance)
			{
				return start;
			}

			switch (start.getBalance()) 
			{
				//This node had originally been balanced
				//so because node has been inserted in left
				//sub-tree, balance is now left heavy!
				case 0 :
					start.setBalance(-1);
					return start;

				//This node was originally left heavy!
				//So need to rebalance here
				case -1 :
					if (start.getLeft().getBalance() == -1) 
					{
						start = rotateRight(start);
						start.getRight().setBalance(0);
					}
					else 
					{
						int balance = start.getLeft().getRight().getBalance();
						start.setLeft(rotateLeft(start.getLeft()));
						start = rotateRight(start);
						start.getLeft().setBalance((balance == 1) ? -1 : 0);
						start.getRight().setBalance((balance == -1) ? 1 : 0);
					}
					start.setBalance(0);
					rebalance = false;
					return start;

				//This node was originally right heavy!
				//Because node has been inserted in left subtree no need
				//to rebalance here
				case 1 :
					start.setBalance(0);
					rebalance = false;
					return start;

				//Should never get here
				default :
					return null; 
			}
		}
	}

	/**
	 * Rotations keep key order, so pred and succ links need no change. Balances are set by the
	 * caller.
	 */
	private AVLNode rotateLeft(AVLNode n1) {
		AVLNode n2 = n1.getRight();
		n1.setRight(n2.getLeft());
		n2.setLeft(n1);
		return n2;
	}
	
	private AVLNode rotateRight(AVLNode n1) {
		AVLNode n2 = n1.getLeft();
		n1.setLeft(n2.getRight());
		n2.setRight(n1);
		return n2;
	}

	/**
	 * A node with no predecessor becomes head, a node with no successor becomes tail, and a first
	 * node becomes both.
	 */
	private void setHeadAndTail(AVLNode currentNode, AVLNode prevNode, AVLNode succNode)
	{	
		//special case 1: between head and first
		if(prevNode == null && succNode != null)
		{
			this.head = currentNode;
		}
		//special case 2: between last and tail
		else if(prevNode != null && succNode == null)
		{
			this.tail = currentNode;
		}
		// special case 3: one element
		else if(prevNode == null && succNode == null)
		{
			this.tail = currentNode;
			this.head = currentNode;
		}
		else
		{
			// nothing to do, since no head or tail
		}
	}
	
	protected AVLNode depthFirstSearch(Comparable searchedNode)
	{	
		return depthFirstSearch(this.root,searchedNode);
	}
	
	/**
	 * Returns the node with the searched key, otherwise the nearest smaller node. If the key is
	 * below all keys, it returns the smallest node. Returns null for an empty tree or a null key.
	 */
	private AVLNode depthFirstSearch(AVLNode start, Comparable searchedValue)
	{
		AVLNode recursiveResult = null;
		if (start == null || searchedValue == null)
		{
			return null;
		}
		else if(searchedValue.compareTo(start.getContent()) > 0) // Comparable comparability
		{
			if(start.getRight() == null)
			{
				recursiveResult = start;// current leaf as nearest smaller candidate
			}
			else
				recursiveResult = depthFirstSearch(start.getRight(), searchedValue);
		}
		else if(searchedValue.compareTo(start.getContent()) < 0) // Comparable comparability
		{
			if(start.getLeft() == null)
			{
				// the predecessor is the nearest smaller node, if there is one
				if (start.getPred() == null)
				{
					recursiveResult = start;
				}
				else recursiveResult = start.getPred();
			}
			else
				recursiveResult = depthFirstSearch(start.getLeft(), searchedValue);
		}
		else
		{
			recursiveResult = start;
		}
		return recursiveResult;
	}
	
	/**
	 * Appends contents to al in key order and returns al. n must not be null.
	 */
	protected LinkedList inorderTraversing(LinkedList al, AVLNode n) {
		if (n.getLeft() != null)
			inorderTraversing(al,n.getLeft());
		al.add(n.getContent());
		if (n.getRight() != null)
			inorderTraversing(al,n.getRight());
		return al;
	}

	protected void clear() 
	{
		this.root = null;
		this.head = null;
		this.tail = null;
		this.sublistHead = null;
		this.sublistTail = null;
		this.sublistExists = false;
		this.rebalance = false;
		
		return;
	}
		
	protected boolean isEmpty()
	{
		if(this.root == null)
		{
			return true;
		}
		else return false;
	}
	
	public String toString()
	{
		if (this.root == null)
		{
			return new LinkedList().toString();
		}
		return this.inorderTraversing(new LinkedList(), this.root).toString();
	}
	/**
	 * Walks to the leftmost node, then follows succ links, so it lists the same order as toString
	 * while the links are intact. Root must not be null.
	 */
	public String getList()
	{
		AVLNode current = this.root;		
		
		while(current.getLeft() != null)
		{
			current = current.getLeft();
		}					 
		LinkedList result = new LinkedList();
		result.add(current.getContent());
		while(current.getSucc() != null)
		{
			current = current.getSucc();
			result.add(current.getContent());
		}
		return result.toString();
	}
	
	protected AVLNode getHead() 
	{
		return this.head;
	}
	
	protected AVLNode getTail()
	{
		return this.tail;
	}
	
	/**
	 * Example: for keys 10, 20 and 30 and the range 15..25, the sublist runs from 10 to 20.
	 */
	protected void findSublist(Comparable startIndex, Comparable endIndex)
	{
		this.sublistHead = this.depthFirstSearch(startIndex);
		this.sublistTail = this.depthFirstSearch(endIndex);
		
		if(this.sublistHead != null && this.sublistTail != null)
		{
			this.sublistExists = true;
		}
	}

	public boolean hasMoreElements() 
	{
		return this.sublistExists;
	}

	/**
	 * Returns the current node and moves on by succ. The call that returns the tail ends the
	 * enumeration. If the tail lies before the head, the walk runs to the end of the list and then
	 * returns null once.
	 */
	public Object nextElement()
	{
		if(this.sublistExists)
		{
			try
			{
				if(this.sublistHead == null)
				{
					this.sublistExists = false;
					return null;
				}
				else
				{
					AVLNode returnNode = this.sublistHead;
					if (this.sublistHead.equals(this.sublistTail))
					{
						this.sublistExists = false;
					}
					else
					{
						this.sublistHead = this.sublistHead.getSucc();
					}
					return returnNode;
				}
			}
			catch (NullPointerException ex)
			{
				System.out.println("Could not find succ! " + ex.toString());
				return null;
			}	
		}
		return null;
	}
}
