/*
 * Loads a BSP map from the app's assets into record arrays, builds a mesh per surface and collects
 * spawn points from the entity text, then answers ray, sphere and box traces and draws visible
 * surfaces with OpenGL ES. Traces descend the node tree from the root, clip the segment against
 * each reached leaf's brushes and keep the nearest entry in shared fields, so one trace must
 * finish before another starts. render walks the same tree to the camera's leaf, then culls leaves
 * by cluster visibility and the frustum. An IOException while loading is only printed, leaving
 * lumps not yet read null.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.microedition.khronos.opengles.GL10;

public final class BspLevel
{
	/**
	 * Set true whenever a brush plane gives an entry point during a trace, even if that brush is
	 * later rejected; each public trace method resets it.
	 */
	public boolean collided;
	/**
	 * Largest distance of a plane that set hitNormal during a ray trace; traceRay starts it at
	 * -10000 so the first entry plane always qualifies.
	 */
	public float hitPlaneMax;
	/**
	 * Written by render: the highest top (mesh maxY) of a drawn surface whose X and Z bounds
	 * contain the player and whose top is below the player, or -1000 when none.
	 */
	public float groundHeight;
	
	/**
	 * info_bot origins plus any info_first_check origins, converted so the map's z becomes Y.
	 */
	public ArrayList<Vector3> botSpawns = new ArrayList<Vector3>();
	public ArrayList<Vector3> rocketSpawns = new ArrayList<Vector3>();
	public ArrayList<Vector3> turretSpawns = new ArrayList<Vector3>();
	private ArrayList<Vector3> startBotSpawns = new ArrayList<Vector3>();
	/**
	 * Index in botSpawns of the last info_first_check origin parsed; stays 0 when there is none.
	 */
	public int firstCheckIndex = 0;
	
	private int traceType;
	private int traceTypeRay = 0;
	private int traceTypeSphere = 1;
	private int traceTypeBox = 2;
	private Vector3 traceBoxMin = new Vector3(0, 0, 0);
	private Vector3 traceBoxMax = new Vector3(0, 0, 0);
	/**
	 * Per-axis larger of -min and max, used to widen node planes for box traces.
	 */
	private Vector3 traceBoxExtent = new Vector3(0, 0, 0);
	// NOTE: Normal of the plane hit by the last trace
	public Vector3 hitNormal = new Vector3(0, 0, 0);
	/**
	 * Scratch vectors shared by traceNode and traceLine; each is overwritten before use, so none
	 * may carry a value across a recursive call.
	 */
	private Vector3 tmpVecA = new Vector3();
	private Vector3 tmpVecB = new Vector3();
	private Vector3 tmpVecC = new Vector3();
	private Vector3 tmpVecD = new Vector3();
	private Vector3 tmpVecE = new Vector3();
	/**
	 * Fraction of the whole traced segment at the nearest accepted brush entry; 1 means no hit,
	 * and traceNode only ever lowers it.
	 */
	private float traceFraction;
	private float traceRadius;
	private float hitPlaneDist;
	/**
	 * Counts traceNode calls; only traceBox resets it, and traceLine stops sliding once it exceeds
	 * 1000.
	 */
	private int nodeVisits;
	
	
	private Context context;
	private String mapName;
	private Game gameState;
	private Header header;
	private String entities;
	private int vertexCount;
	private Vertex[] vertices;
	private int surfaceCount;
	private Surface[] surfaces;
	private int leafSurfaceCount;
	private LeafSurface[] leafSurfaces;
	private int shaderCount;
	private Shader[] shaders;
	private TextureLoader shaderTextures;
	private int lightmapCount;
	private Lightmap[] lightmapData;
	private TextureLoader lightmapTextures;
	private int nodeCount;
	private BspNode[] nodes;
	private int leafCount;
	private Leaf[] leaves;
	private int leafFaceCount;
	private LeafFace[] leafFaces;
	private int planeCount;
	/**
	 * Plane records: origin is used as the normal and radius as the distance along it, so a point
	 * p is in front when dot(p, origin) - radius >= 0.
	 */
	private Emitter[] planes;
	/**
	 * Per-cluster visibility bitsets; null when the visibility lump is empty, and render then
	 * skips the visibility test.
	 */
	private PixelBuffer visibility;
	private int leafBrushCount;
	private LeafBrush[] leafBrushes;
	private int brushCount;
	private Brush[] brushes;
	private int brushSidesCount;
	private BrushSide[] brushSides;
	/**
	 * One flag per surface, cleared each render so a surface listed by several visible leaves
	 * draws once.
	 */
	private FlagSet visitedFlags;
	
	
	public BspLevel(Context context, GL10 gl, String mapName, FontRenderer fontRenderer, Game game)
	{
		this.gameState = game;
		this.context = context;
		this.mapName = mapName;
		
		try
		{
			// NOTE: Parse the bsp file
			
			InputStream file = context.getAssets().open(mapName);
			ByteReader in = new ByteReader(file);
			
			{// Header
				header = new Header(this, in);
				if(header.magic.equals("IBSP"))
				{
					int version = header.version;
				}
			}
			{// Entities
				// Entity text is read first because the four spawn parsers below tokenize it.
				in.seek(header.lumps[0].offset);
				entities = in.readString(header.lumps[0].length);
				
				parseBotSpawns();
				parseRocketSpawns();
				parseTurretSpawns();
				parseStartBotSpawns();
			}
			{// Vertices
				in.seek(header.lumps[10].offset);
				// Vertex records are 44 bytes, so a 4400-byte lump gives 100 vertices; integer
				// division drops any partial trailing record.
				vertexCount = header.lumps[10].length / (4 * 3 + 4 * 2 + 4 * 2 + 4 * 3 + 4);
				vertices = new Vertex[vertexCount];
				for(int i = 0; i < vertexCount; ++i)
				{
					vertices[i] = new Vertex(this, in);
				}
			}
			{// Surfaces
				
				in.seek(header.lumps[13].offset);
				surfaceCount = header.lumps[13].length / (4 * 8 + 4 * 4 + 4 * 12 + 4 * 2);
				
				surfaces = new Surface[surfaceCount];
				for(int i = 0; i < surfaceCount; ++i)
				{
					surfaces[i] = new Surface(this, in);
				}
			}
			{// Leaf surfaces
				in.seek(header.lumps[11].offset);
				leafSurfaceCount = header.lumps[11].length / (4 * 1);
				leafSurfaces = new LeafSurface[leafSurfaceCount];
				for(int i = 0; i < leafSurfaceCount; ++i)
				{
					leafSurfaces[i] = new LeafSurface(this, in);
				}
			}
			{// Shaders
				in.seek(header.lumps[1].offset);
				// Shader records are 64+4+4 = 72 bytes. render picks textures by
				// surface.shaderIndex, so they are added here in shader order.
				shaderCount = header.lumps[1].length / (1 * 64 + 4 + 4);
				shaders = new Shader[shaderCount];
				shaderTextures = new TextureLoader(gl, context, shaderCount);
				for(int i = 0; i < shaderCount; ++i)
				{
					shaders[i] = new Shader(this, in);
					shaderTextures.addBspTexture(shaders[i].name);
				}
			}
			{// Lightmap
				in.seek(header.lumps[14].offset);
				// Each lightmap is 128*128*3 = 49152 bytes; textures are created in lump order,
				// which render relies on when indexing by surface.lightmapIndex.
				lightmapCount = header.lumps[14].length / (1 * 128*128*3);
				lightmapData = new Lightmap[lightmapCount];
				lightmapTextures = new TextureLoader(gl, context, lightmapCount);
				for(int i = 0; i < lightmapCount; ++i)
				{
					lightmapData[i] = new Lightmap(this, in);
					lightmapTextures.createPaletteTexture(lightmapData[i].pixels, 128, 128);
				}
				// NOTE: Free the pixel data, the textures are kept.
				lightmapData = null;
			}
			{// Nodes
				in.seek(header.lumps[3].offset);
				nodeCount = header.lumps[3].length / (4 * 9);
				nodes = new BspNode[nodeCount];
				for(int i = 0; i < nodeCount; ++i)
				{
					nodes[i] = new BspNode(this, in);
				}
			}
			{// Leaves
				in.seek(header.lumps[4].offset);
				leafCount = header.lumps[4].length / (4 * 12);
				leaves = new Leaf[leafCount];
				for(int i = 0; i < leafCount; ++i)
				{
					leaves[i] = new Leaf(this, in);
				}
			}
			{// Leaf faces
				in.seek(header.lumps[5].offset);
				leafFaceCount = header.lumps[5].length / (4 * 1);
				leafFaces = new LeafFace[leafFaceCount];
				for(int i = 0; i < leafFaceCount; ++i)
				{
					leafFaces[i] = new LeafFace(this, in);
				}
			}
			{// Planes
				in.seek(header.lumps[2].offset);
				planeCount = header.lumps[2].length / (4 * 4);
				planes = new Emitter[planeCount];
				for(int i = 0; i < planeCount; ++i)
				{
					planes[i] = new Emitter(this, in);
				}
			}
			{// Visibility
				if(header.lumps[16].length > 0)
				{
					in.seek(header.lumps[16].offset);
					visibility = new PixelBuffer(this, in);
				}
			}
			{// Leaf brushes
				in.seek(header.lumps[6].offset);
				leafBrushCount = header.lumps[6].length / (4 * 1);
				leafBrushes = new LeafBrush[leafBrushCount];
				for(int i = 0; i < leafBrushCount; ++i)
				{
					leafBrushes[i] = new LeafBrush(this, in);
				}
			}
			{// Brushes
				in.seek(header.lumps[8].offset);
				brushCount = header.lumps[8].length / (4 * 3);
				brushes = new Brush[brushCount];
				for(int i = 0; i < brushCount; ++i)
				{
					brushes[i] = new Brush(this, in);
				}
			}
			{// Brush sides
				in.seek(header.lumps[9].offset);
				brushSidesCount = header.lumps[9].length / (4 * 2);
				brushSides = new BrushSide[brushSidesCount];
				for(int i = 0; i < brushSidesCount; ++i)
				{
					brushSides[i] = new BrushSide(this, in);
				}
			}
			
			// Meshes need the vertices and leaf surfaces, so this runs after every lump is read;
			// visitedFlags is sized to the surface count for render.
			buildSurfaceMeshes(surfaces, vertices, leafSurfaces);
			visitedFlags = new FlagSet(surfaceCount);
			
			file.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	// NOTE: Basic collision routines
	private void traceNode(int index, float startFraction, float endFraction, Vector3 start, Vector3 end)
	{
		// Clips the segment start-end, covering startFraction to endFraction of the whole trace,
		// against the subtree at index, lowering traceFraction to the nearest brush entry; inner
		// nodes split the segment at their plane, leaves test their brushes.
		nodeVisits++;
		
		if(index < 0)
		{
			// A negative index is a leaf: -1 is leaf 0, -2 is leaf 1.
			Leaf leaf = leaves[-(index + 1)];
			brushLoop:
			for(int i = 0; i < leaf.leafBrushCount; ++i)
			{
				Brush brush = brushes[leafBrushes[(leaf.firstLeafBrush + i)].brushIndex];
				if(brush.sideCount > 0)
				{
					// NOTE: Clip the segment against the planes of the brush
					boolean beforeBox = false;
					// Entry and exit fractions local to this sub-segment; -1 means no entry plane
					// has been found yet.
					float startFrac = -1.0f;
					float endFrac = 1.0f;
					for(int j = 0; j < brush.sideCount; ++j)
					{
						BrushSide side = brushSides[(brush.firstSide + j)];
						Emitter plane = planes[side.planeIndex];
						
						float offsetA = 0.0f;
						// Sphere traces push every plane outward by the radius, so the sphere's
						// centre is traced as a point.
						if(traceType == traceTypeSphere) { offsetA = traceRadius; }
						
						float d0 = Vector3.dot(start, plane.origin) - (plane.radius + offsetA);
						float d1 = Vector3.dot(end, plane.origin) - (offsetA + plane.radius);
						
						// For boxes, d0 and d1 above are replaced: each axis takes max when the
						// normal is negative on that axis and min otherwise, e.g. normal (0,0,1)
						// uses min.z.
						if(traceType == traceTypeBox)
						{
							// NOTE: Offset the segment by the box corner that faces the plane
							tmpVecE.x = (plane.origin.x < 0.0f) ? traceBoxMax.x : traceBoxMin.x;
							tmpVecE.y = (plane.origin.y < 0.0f) ? traceBoxMax.y : traceBoxMin.y;
							tmpVecE.z = (plane.origin.z < 0.0f) ? traceBoxMax.z : traceBoxMin.z;
							tmpVecD.add(start, tmpVecE);
							d0 = Vector3.dot(tmpVecD, plane.origin) - plane.radius;
							tmpVecD.add(end, tmpVecE);
							d1 = Vector3.dot(tmpVecD, plane.origin) - plane.radius;
						}
						
						// A start on or in front of some side lies outside the brush; a start
						// inside every side never records a hit for this brush.
						if(d0 >= 0.0f) { beforeBox = true; }
						
						// NOTE: Entirely in front of one plane, the brush is missed
						if(d0 > 0.0f && d1 > 0.0f) { continue brushLoop; }
						if(d0 < 0.0f && d1 <= 0.0f) { continue; }
						// d0 > d1 means the segment crosses this side from front to back, an
						// entry; otherwise it is an exit that can only shorten endFrac.
						if(d0 > d1)
						{
							// Entry stops where the signed distance is still 0.03125, just outside
							// the side: d0 = 4, d1 = -4 gives (4 - 0.03125) / 8 = 0.496.
							float f = (d0 - 0.03125f) / (d0 - d1);
							if(f > startFrac)
							{
								collided = true;
								
								hitPlaneDist = plane.radius;
								
								// Ray traces replace hitNormal only when this plane's distance
								// exceeds every earlier one in the trace; the entry fraction
								// advances either way. hitNormal then refers to the plane's own
								// vector.
								if(traceType == traceTypeRay)
								{
									if(hitPlaneDist > hitPlaneMax)
									{
										hitPlaneMax = hitPlaneDist;
										String type = shaders[brush.shaderIndex].name;
										hitNormal = plane.origin;
										startFrac = f;
									}
									else
									{
										startFrac = f;
									}
								}
								else
								{
									hitNormal = plane.origin;
									String type = shaders[brush.shaderIndex].name;
									startFrac = f;
								}
							}
						}
						else
						{
							// Exit is taken where the distance is -0.03125, just inside the side:
							// d0 = -4, d1 = 4 gives -3.96875 / -8 = 0.496.
							float f = (d0 + 0.03125f) / (d0 - d1);
							if(f < endFrac)
							{
								endFrac = f;
							}
						}
					}
					
					if(beforeBox)
					{
						// The brush is hit only if the latest entry comes before the earliest
						// exit.
						if(startFrac < endFrac)
						{
							// NOTE: Keep the nearest hit, clamped to 0.0f.
							if(startFrac > -1.0f)
							{
								// Map the local fraction onto the whole trace: local 0.5 in a
								// sub-segment spanning 0.2 to 0.6 gives 0.4.
								startFrac = startFraction + (endFraction - startFraction) * startFrac;
								if(startFrac < traceFraction)
								{
									// The margin can make the entry negative when the start
									// already touches a side, so it is clamped to 0.
									if(startFrac < 0.0f) { startFrac = 0.0f; }
									traceFraction = startFrac;
								}
							}
						}
					}
				}
			}
			return;
		}
		
		BspNode node = nodes[index];
		Emitter plane = planes[node.planeIndex];
		
		float d0 = Vector3.dot(start, plane.origin) - plane.radius;
		float d1 = Vector3.dot(end, plane.origin) - plane.radius;
		
		// How far the traced shape reaches toward the plane: the radius for spheres, the extent
		// projected onto the normal for boxes (extent (16,16,32), normal (0,0,1) gives 32), 0 for
		// rays.
		float offsetB = 0.0f;
		if(traceType == traceTypeSphere) { offsetB = traceRadius; }
		else
		{
			if(traceType == traceTypeBox)
			{
				offsetB += Math.abs(traceBoxExtent.x * plane.origin.x);
				offsetB += Math.abs(traceBoxExtent.y * plane.origin.y);
				offsetB += Math.abs(traceBoxExtent.z * plane.origin.z);
			}
		}
		
		// Both ends at least offsetB in front: only the front child can hold a hit; the next test
		// is the same for the back.
		if(d0 >= offsetB && d1 >= offsetB)
		{
			traceNode(node.frontChild, startFraction, endFraction, start, end);
			return;
		}
		
		if(d0 < -offsetB && d1 < -offsetB)
		{
			traceNode(node.backChild, startFraction, endFraction, start, end);
			return;
		}
		
		int side;
		float f1 = 0.0f;
		float f2 = 0.0f;
		
		// The segment crosses the thickened plane: f1 ends the part on the start's side and f2
		// begins the other part, both pushed out by offsetB plus 0.03125 so the parts overlap.
		// E.g. d0 = 10, d1 = -6, offset 0: f1 = 10.03125 / 16 = 0.627, f2 = 9.96875 / 16 = 0.623.
		if(d0 < d1)
		{
			side = node.backChild;
			float inverse = 1.0f / (d0 - d1);
			f1 = (d0 - offsetB - 0.03125f) * inverse;
			f2 = (d0 + offsetB + 0.03125f) * inverse;
		}
		else
		{
			if(d0 > d1)
			{
				side = node.frontChild;
				float inverse = 1.0f / (d0 - d1);
				f1 = (d0 + offsetB + 0.03125f) * inverse;
				f2 = (d0 - offsetB - 0.03125f) * inverse;
			}
			else
			{
				// Segment parallel to the plane inside the offset band: f1 = 1 and f2 = 0 send the
				// whole segment to both children.
				side = node.frontChild;
				f1 = 1.0f;
				f2 = 0.0f;
			}
		}
		
		// Offsets can push split fractions past the segment ends, so both are clamped to [0, 1].
		if(f1 < 0.0f) { f1 = 0.0f; }
		else
		{
			if(f1 > 1.0f) { f1 = 1.0f; }
		}
		if(f2 < 0.0f) { f2 = 0.0f; }
		else
		{
			if(f2 > 1.0f) { f2 = 1.0f; }
		}
		
		// f3 is f1 expressed as a fraction of the whole trace, so leaf results stay comparable.
		float f3 = startFraction + (endFraction - startFraction) * f1;
		tmpVecC.subtract(end, start);
		tmpVecC.scale(f1);
		// A fresh vector: the first recursion receives it as its end and the second reuses it as
		// its start, while deeper calls overwrite the shared scratch vectors.
		Vector3 vec = new Vector3();
		vec.add(start, tmpVecC);
		
		traceNode(side, startFraction, f3, start, vec);
		
		f3 = startFraction + (endFraction - startFraction) * f2;
		tmpVecC.subtract(end, start);
		tmpVecC.scale(f2);
		vec.add(start, tmpVecC);
		
		// NOTE: Continue on the other side of the plane
		if(side == node.backChild)
		{
			traceNode(node.frontChild, f3, endFraction, vec, end);
		}
		else
		{
			traceNode(node.backChild, f3, endFraction, vec, end);
		}
	}
	
	/**
	 * Gives each surface its ModelMesh, built from the shared vertex and leaf surface arrays.
	 */
	private static void buildSurfaceMeshes(Surface[] surfaces, Vertex[] vertices, LeafSurface[] leafSurfaces)
	{
		for(Surface surface : surfaces)
		{
			surface.mesh = new ModelMesh(surface, vertices, leafSurfaces);
		}
	}
	
	/**
	 * Returns where motion stops: the end with no hit, otherwise the point at traceFraction. Box
	 * traces slide instead: the motion left after the hit loses its component along hitNormal and
	 * is traced again from the hit point. E.g. start (0,0,0), end (10,0,-10), fraction 0.5, normal
	 * (0,0,1) give hit (5,0,-5) and new end (10,0,-5).
	 */
	private Vector3 traceLine(Vector3 start, Vector3 end)
	{
		traceFraction = 1.0f;
		traceNode(0, 0.0f, 1.0f, start, end);
		
		if(traceFraction != 1.0f)
		{
			tmpVecB.subtract(end, start);
			tmpVecB.scale(traceFraction);
			Vector3 closestPoint = new Vector3();
			closestPoint.add(start, tmpVecB);
			
			if(traceType == traceTypeBox)
			{
				// Slide along the hit plane: remove the remaining motion along its normal
				tmpVecA.subtract(end, closestPoint);
				float magnitude = Vector3.dot(tmpVecA, hitNormal);
				tmpVecB.setScaled(hitNormal, magnitude);
				
				Vector3 newEnd = new Vector3();
				newEnd.subtract(end, tmpVecB);
				
				// Past 1000 node visits since traceBox began, sliding stops and this call's start
				// is returned; in a nested call that is the previous hit point.
				if(nodeVisits > 1000) { return start; }
				
				// The nested call resets traceFraction and may replace hitNormal, so afterwards
				// they describe the last slide step.
				end = traceLine(closestPoint, newEnd);
			}
			else
			{
				end = closestPoint;
			}
		}
		
		return end;
	}
	
	/**
	 * Splits the entity text at '}' into blocks; in each block mentioning info_bot, lines with
	 * origin but without angle are parsed. Coordinates run from character 10 to before the last
	 * character, so the line must have that fixed layout, and only three space-separated numbers
	 * are accepted. Map (x, y, z) becomes (x, z, -y): origin 64 128 32 gives (64, 32, -128). A
	 * malformed number throws NumberFormatException out of the constructor.
	 */
	private void parseBotSpawns()
	{
		StringTokenizer serverBlocks = new StringTokenizer(this.entities, "}");
		while(serverBlocks.hasMoreTokens())
		{
			String block = serverBlocks.nextToken();
			if(block.indexOf("info_bot") != -1)
			{
				StringTokenizer block1 = new StringTokenizer(block, "\n");
				while(block1.hasMoreTokens())
				{
					String line = block1.nextToken();
					if(line.indexOf("angle") == -1)
					{
						int index = line.indexOf("origin");
						if(index != -1)
						{
							String coords = line.substring(10, line.length() - 1);
							StringTokenizer tokens = new StringTokenizer(coords, " ");
							if(tokens.countTokens() == 3)
							{
								float x = Float.parseFloat(tokens.nextToken());
								float y = -Float.parseFloat(tokens.nextToken());
								float z = Float.parseFloat(tokens.nextToken());
								Vector3 spawn = new Vector3(x, z, y);
								
								
								this.botSpawns.add(spawn);
							}
						}
					}
				}
			}
			
			if(block.indexOf("info_first_check") != -1)
			{
				StringTokenizer block1 = new StringTokenizer(block, "\n");
				while(block1.hasMoreTokens())
				{
					String line = block1.nextToken();
					if(line.indexOf("angle") == -1)
					{
						int index = line.indexOf("origin");
						if(index != -1)
						{
							String coords = line.substring(10, line.length() - 1);
							StringTokenizer tokens = new StringTokenizer(coords, " ");
							if(tokens.countTokens() == 3)
							{
								float x = Float.parseFloat(tokens.nextToken());
								float y = -Float.parseFloat(tokens.nextToken());
								float z = Float.parseFloat(tokens.nextToken());
								Vector3 spawn = new Vector3(x, z, y);
								
								
								// Taken before the add, so it indexes this origin; a later
								// info_first_check replaces it.
								this.firstCheckIndex = this.botSpawns.size();
								this.botSpawns.add(spawn);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Same parsing as parseBotSpawns, for info_rocket blocks.
	 */
	private void parseRocketSpawns()
	{
		StringTokenizer serverBlocks = new StringTokenizer(entities, "}");
		while(serverBlocks.hasMoreTokens())
		{
			String block = serverBlocks.nextToken();
			if(block.indexOf("info_rocket") != -1)
			{
				StringTokenizer block1 = new StringTokenizer(block, "\n");
				while(block1.hasMoreTokens())
				{
					String line = block1.nextToken();
					if(line.indexOf("angle") == -1)
					{
						int index = line.indexOf("origin");
						if(index != -1)
						{
							String coords = line.substring(10, line.length() - 1);
							StringTokenizer tokens = new StringTokenizer(coords, " ");
							if(tokens.countTokens() == 3)
							{
								float x = Float.parseFloat(tokens.nextToken());
								float y = -Float.parseFloat(tokens.nextToken());
								float z = Float.parseFloat(tokens.nextToken());
								Vector3 spawn = new Vector3(x, z, y);
								
								
								this.rocketSpawns.add(spawn);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Same parsing, for info_turret blocks, each origin raised 2 on the map's z, which becomes Y.
	 */
	private void parseTurretSpawns()
	{
		StringTokenizer serverBlocks = new StringTokenizer(entities, "}");
		while(serverBlocks.hasMoreTokens())
		{
			String block = serverBlocks.nextToken();
			if(block.indexOf("info_turret") != -1)
			{
				StringTokenizer block1 = new StringTokenizer(block, "\n");
				while(block1.hasMoreTokens())
				{
					String line = block1.nextToken();
					if(line.indexOf("angle") == -1)
					{
						int index = line.indexOf("origin");
						if(index != -1)
						{
							String coords = line.substring(10, line.length() - 1);
							StringTokenizer tokens = new StringTokenizer(coords, " ");
							if(tokens.countTokens() == 3)
							{
								float x = Float.parseFloat(tokens.nextToken());
								float y = -Float.parseFloat(tokens.nextToken());
								float z = Float.parseFloat(tokens.nextToken()) + 2.0f;
								Vector3 spawn = new Vector3(x, z, y);
								
								
								this.turretSpawns.add(spawn);
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Same parsing, for info_start_bot blocks, raised 0.7 on the map's z.
	 */
	private void parseStartBotSpawns()
	{
		StringTokenizer serverBlocks = new StringTokenizer(entities, "}");
		while(serverBlocks.hasMoreTokens())
		{
			String block = serverBlocks.nextToken();
			if(block.indexOf("info_start_bot") != -1)
			{
				StringTokenizer block1 = new StringTokenizer(block, "\n");
				while(block1.hasMoreTokens())
				{
					String line = block1.nextToken();
					if(line.indexOf("angle") == -1)
					{
						int index = line.indexOf("origin");
						if(index != -1)
						{
							String coords = line.substring(10, line.length() - 1);
							StringTokenizer tokens = new StringTokenizer(coords, " ");
							if(tokens.countTokens() == 3)
							{
								float x = Float.parseFloat(tokens.nextToken());
								float y = -Float.parseFloat(tokens.nextToken());
								float z = Float.parseFloat(tokens.nextToken()) + 0.7f;
								Vector3 spawn = new Vector3(x, z, y);
								
								
								startBotSpawns.add(spawn);
							}
						}
					}
				}
			}
		}
		
		// With no start spawns, (0, 40.7, 0) is added so getRandomSpawn always has an entry.
		if(this.startBotSpawns.size() == 0)
		{
			this.startBotSpawns.add(new Vector3(0.0f, 40.7f, 0.0f));
		}
	}
	
	// NOTE: Get Spawn, the last info_player_deathmatch origin lowered by 20.2
	public final Vector3 getDeathmatchSpawn()
	{
		// Each info_player_deathmatch origin overwrites the previous one, converted to (x, z, -y),
		// then lowered by 20.2. With none, the defaults give (0, 19.8, 0); origin 64 128 32 gives
		// (64, 11.8, -128).
		float x = 0.0f;
		float y = 40.0f;
		float z = 0.0f;
		StringTokenizer serverBlocks = new StringTokenizer(this.entities, "}");
		while(serverBlocks.hasMoreTokens())
		{
			String block = serverBlocks.nextToken();
			if(block.indexOf("info_player_deathmatch") != -1)
			{
				StringTokenizer block1 = new StringTokenizer(block, "\n");
				while(block1.hasMoreTokens())
				{
					String line = block1.nextToken();
					if(line.indexOf("angle") == -1)
					{
						int index = line.indexOf("origin");
						if(index != -1)
						{
							String coords = line.substring(10, line.length() - 1);
							StringTokenizer tokens = new StringTokenizer(coords, " ");
							if(tokens.countTokens() == 3)
							{
								x = Float.parseFloat(tokens.nextToken());
								z = -Float.parseFloat(tokens.nextToken());
								y = Float.parseFloat(tokens.nextToken());
							}
						}
					}
				}
			}
		}
		
		return new Vector3(x, y - 20.2f, z);
	}
	
	public final Vector3 traceRay(Vector3 start, Vector3 end)
	{
		traceType = traceTypeRay;
		collided = false;
		hitPlaneMax = -10000.0f;
		return traceLine(start, end);
	}
	
	public final Vector3 traceSphere(Vector3 start, Vector3 end, float r)
	{
		traceType = traceTypeSphere;
		collided = false;
		traceRadius = r;
		return traceLine(start, end);
	}
	
	public final Vector3 traceBox(Vector3 start, Vector3 end, Vector3 min, Vector3 max)
	{
		// Only box traces reset nodeVisits, which bounds their slide recursion; min and max are
		// kept by reference for the whole trace.
		nodeVisits = 0;
		traceType = traceTypeBox;
		traceBoxMax = max;
		traceBoxMin = min;
		collided = false;
		
		// NOTE: Choose the bigger extent for each axis.
		traceBoxExtent.x = ((-traceBoxMin.x > traceBoxMax.x) ? (-traceBoxMin.x) : (traceBoxMax.x));
		traceBoxExtent.y = ((-traceBoxMin.y > traceBoxMax.y) ? (-traceBoxMin.y) : (traceBoxMax.y));
		traceBoxExtent.z = ((-traceBoxMin.z > traceBoxMax.z) ? (-traceBoxMin.z) : (traceBoxMax.z));
		
		return traceLine(start, end);
	}
	
	// NOTE: Rendering routines
	public final void render(GL10 gl, Vector3 cameraPosition, Frustum frustum)
	{
		// Descends to the camera's leaf, then draws each leaf visible from its cluster and inside
		// the frustum. Each type 1 or 3 surface there that passes its own box test draws once per
		// frame, shader texture on unit 0, lightmap on unit 1; groundHeight is recomputed along
		// the way.
		this.groundHeight = -1000.0f;
		
		gl.glFrontFace(GL10.GL_CW);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		
		// NOTE: Find cluster for the camera
		{
			visitedFlags.reset();
			
			int index = 0;
			// A negative child index marks a leaf and ends the loop; the camera goes front when on
			// or in front of the plane.
			while(index >= 0)
			{
				BspNode node = nodes[index];
				Emitter plane = planes[node.planeIndex];
				
				float value = plane.origin.x * cameraPosition.x + plane.origin.y * cameraPosition.y + plane.origin.z * cameraPosition.z - plane.radius;
				
				if(value >= 0.0f) { index = node.frontChild; }
				else { index = node.backChild; }
			}
			// NOTE: The leaf index is -(index + 1)
			index++;
			// The leaf code is now incremented: -3 becomes -2 and selects leaf 2. A negative
			// cluster disables the visibility test below.
			int cameraCluster = leaves[-index].cluster;
			
			
			drawnSurfaceCount = 0;
			for(int i = 0; i < leafCount; ++i)
			{
				Leaf leaf = leaves[i];
				int leafCluster = leaf.cluster;
				
				boolean draw = true;
				if(cameraCluster >= 0 && visibility != null)
				{
					// Each cluster's row holds visibility.height bytes; bit (leafCluster & 7) of
					// byte leafCluster / 8 marks visibility, e.g. cluster 13 reads bit 5 of byte
					// 1.
					draw = ((1 << (leafCluster & 7)) & visibility.pixels[cameraCluster * visibility.height + leafCluster / 8]) != 0;
				}
				
				if(draw && frustum.boxInFrustum(leaf.mins.x, leaf.mins.y, leaf.mins.z, leaf.maxs.x, leaf.maxs.y, leaf.maxs.z))
				{
					int faceCount = leaf.leafFaceCount;
					for(int j = 0; j < faceCount; ++j)
					{
						int surfaceIndex = leafFaces[(leaf.firstLeafFace + j)].surfaceIndex;
						Surface surface = surfaces[surfaceIndex];
						
						if(frustum.boxInFrustum(surface.mesh.minX, surface.mesh.minY, surface.mesh.minZ, surface.mesh.maxX, surface.mesh.maxY, surface.mesh.maxZ))
						{
							if(surface.surfaceType == 1 || surface.surfaceType == 3)
							{
								if(!visitedFlags.flags[surfaceIndex])
								{
									drawnSurfaceCount++;
									visitedFlags.flags[surfaceIndex] = true;
									
									// NOTE: Track the highest walkable surface below the player
									if(surface.mesh.visible && gameState.player.position.x >= surface.mesh.minX && gameState.player.position.x <= surface.mesh.maxX)
									{
										if(gameState.player.position.z >= surface.mesh.minZ && gameState.player.position.z <= surface.mesh.maxZ)
										{
											{
												if(surface.mesh.maxY > groundHeight)
												{
													// Only tops below the player count: player y 50 with
													// tops 10, 40 and 60 gives 40. Surfaces not drawn
													// this frame are never considered.
													if(surface.mesh.maxY < gameState.player.position.y)
													{
														groundHeight = surface.mesh.maxY;
													}
												}
											}
										}
									}
									
									// NOTE: Setup mesh arrays
									gl.glVertexPointer(3, GL10.GL_FLOAT, 0, surface.mesh.vertices);
									
									// NOTE: Enable and bind texture to unit 0
									gl.glActiveTexture(GL10.GL_TEXTURE0);
									gl.glClientActiveTexture(GL10.GL_TEXTURE0);
									gl.glEnable(GL10.GL_TEXTURE_2D);
									gl.glBindTexture(GL10.GL_TEXTURE_2D, shaderTextures.textureIds[surface.shaderIndex]);
									gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
									gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, surface.mesh.texCoords);
									
									// NOTE: Enable lightmap and bind texture to unit 1
									int lightMapIndex = surface.lightmapIndex;
									// A negative lightmap index draws the surface with the base
									// texture only.
									if(lightMapIndex >= 0)
									{
										gl.glActiveTexture(GL10.GL_TEXTURE1);
										gl.glClientActiveTexture(GL10.GL_TEXTURE1);
										gl.glEnable(GL10.GL_TEXTURE_2D);
										gl.glBindTexture(GL10.GL_TEXTURE_2D, lightmapTextures.textureIds[lightMapIndex]);
										gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
										gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, surface.mesh.texCoords2);
									}
									
									// NOTE: Draw mesh
									gl.glDrawArrays(GL10.GL_TRIANGLES, 0, surface.mesh.vertexCount);
									// Disables texturing on whichever unit is active: unit 1 after
									// a lightmap, otherwise unit 0.
									gl.glDisable(GL10.GL_TEXTURE_2D);
								}
							}
						}
					}
				}
			}
		}
		
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glClientActiveTexture(GL10.GL_TEXTURE0);
		
		gl.glFrontFace(GL10.GL_CCW);
	}
	
	private int drawnSurfaceCount;
	
	public final Vector3 getRandomSpawn()
	{
		// The list is never empty, since parseStartBotSpawns adds a default; the stored vector
		// itself is returned.
		int index = GameUtils.randomInt(this.startBotSpawns.size());
		return this.startBotSpawns.get(index);
	}
	
	// NOTE: Reload the shader textures and reread the lightmaps from the bsp file
	public final void reloadLightmaps()
	{
		// Reloads shader textures, then zeroes the lightmap loader's count and recreates every
		// lightmap from the asset file in lump order, using offsets header kept from construction.
		this.shaderTextures.loadAll();
		
		{
			// NOTE: Drop all lightmaps, then parse them from the bsp file again
			
			this.lightmapTextures.textureCount = 0;
			try
			{
				InputStream file = this.context.getAssets().open(this.mapName);
				ByteReader in = new ByteReader(file);
				
				{// Lightmap
					in.seek(header.lumps[14].offset);
					lightmapCount = header.lumps[14].length / (1 * 128*128*3);
					lightmapData = new Lightmap[lightmapCount];
					for(int i = 0; i < lightmapCount; ++i)
					{
						lightmapData[i] = new Lightmap(this, in);
						lightmapTextures.createPaletteTexture(lightmapData[i].pixels, 128, 128);
					}
					// NOTE: Free the pixel data, the textures are kept.
					lightmapData = null;
				}
				
				file.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
